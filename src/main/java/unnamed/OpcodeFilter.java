/*
 * Rejects opcodes 200, 201, 202, 204, 231 and 238 whatever the subtype, and 234 only when the
 * subtype is 0; every other opcode is allowed.
 */
package unnamed;

public final class OpcodeFilter {
	public static boolean isAllowed(final int opcode, final int subtype) {
		if (opcode == Opcodes.OPCODE_202) return false;
		if (opcode == Opcodes.OPCODE_204) return false;
		if (opcode == Opcodes.OPCODE_201) return false;
		if (opcode == Opcodes.OPCODE_200) return false;
		if (opcode == Opcodes.OPCODE_238) return false;
		if (opcode == Opcodes.OPCODE_234 && subtype == 0) return false;
		if (opcode == Opcodes.OPCODE_231) return false;
		return true;
	}
}
