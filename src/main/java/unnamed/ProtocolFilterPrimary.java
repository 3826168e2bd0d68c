package unnamed;

public final class ProtocolFilterPrimary implements ProtocolFilter {

private final int code;

public ProtocolFilterPrimary() {
this.code = -28605071;
}

@Override
public final int[] getCodes() {
return new int[]{this.code};
}

/**
* 패킷 종류가 본 코드와 같고, intentFlag의 최하위 비트가 1이며
* type의 최하위 비트가 0인지 여부.
*/
@Override
public final boolean isValidPacket(int packetType, int intentFlag, int type) {
// Example: (code, 3, 4) is true and (code, 2, 4) is false, since the flag must be odd.
return (packetType == this.code) && ((intentFlag & 1) > 0) && ((type & 1) == 0);
}

@Override
public final int getLevel(int packetType, int typeValue) {
//본 코드와 같고 value값이 11 이상이거나 10이면 1
if (packetType == this.code) {
if ((typeValue >= 11) || (typeValue == 10)) {
return 1;
}
}
return 0;
}

@Override
public final int getMode(int dataLength, int expectedLength) {
if (dataLength == this.code) {
// Only MODE_ONE maps to 1; MODE_TWO and any other value give 0.
if (expectedLength == ProtocolFilter.MODE_ONE) {
return 1;
}
}

return 0;
}

@Override
public final boolean isAllowed(String name, int checkNumber) {
return true;
}

@Override
public final boolean isEnabled() {
// Reports disabled even though isAllowed still passes every key.
return false;
}

@Override
public final boolean isBlocked(String name, int checkNumber) {
return false;
}
}
