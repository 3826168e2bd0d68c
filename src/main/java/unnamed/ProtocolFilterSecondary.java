package unnamed;

/**
 * Same rules as ProtocolFilterPrimary; only the matched code differs.
 */
public final class ProtocolFilterSecondary implements ProtocolFilter {
private final int code;

public ProtocolFilterSecondary() {
this.code = 1372995795;
}

@Override
public final int[] getCodes() {
return new int[]{this.code};
}

@Override
public final boolean isValidPacket(int packetType, int intentFlag, int type) {
// The flag must be odd and the type even; e.g. (code, 1, 0) is true.
return (packetType == this.code) && ((intentFlag & 1) > 0) && ((type & 1) == 0);
}

@Override
public final int getLevel(int packetType, int typeValue) {
if (packetType == this.code) {
// Type 10 and any type from 11 up give level 1; types 0 to 9 give 0.
if ((typeValue >= 11) || (typeValue == 10)) {
return 1;
}
}
return 0;
}

@Override
public final int getMode(int dataLength, int expectedLength) {
if (dataLength == this.code) {
// MODE_TWO gives 0 here.
if (expectedLength == MODE_ONE) {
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
return false;
}

@Override
public final boolean isBlocked(String name, int checkNumber) {
return false;
}
}
