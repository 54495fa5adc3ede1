/*
 * Walks a byte array of instruction code one opcode at a time, looking up each unsigned opcode
 * byte in the OPCODES table to get its printed name, operand layout and flags. One walker,
 * disassembleInternal, serves three public entry points through a mode bit. It can build a text
 * listing, collect the start offsets of instructions whose operand equals a target number, or list
 * the offsets of instructions flagged FLAG_DEFAULT. The string tables are built once during static
 * initialization by passing each constant through decodeChars and then decodeString. No state
 * survives between walks; within one walk a prefix opcode carries a wide flag into the next
 * instruction only.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OpcodeDisassembler {
	/**
	 * Mode bits choose which outputs disassembleInternal builds; each is tested with a mask, and
	 * each public method passes exactly one of them.
	 */
	private static final int MODE_TEXT = 0x01;
	private static final int MODE_SET = 0x02;
	private static final int MODE_LIST = 0x04;
	
	/**
	 * Operand layout codes kept in each OpcodeInfo; the switch in disassembleInternal decides how
	 * many bytes each layout consumes after the opcode.
	 */
	private static final int OPERAND_BYTE = 0x01;
	private static final int OPERAND_SHORT = 0x02;
	private static final int OPERAND_LOCAL = 0x03;
	private static final int OPERAND_LOCAL_WIDE = 0x04;
	private static final int OPERAND_INDEX = 0x05;
	private static final int OPERAND_INDEX_WIDE = 0x06;
	private static final int OPERAND_INDEX_AND_CONST = 0x07;
	private static final int OPERAND_INDEX_AND_CONST_WIDE = 0x08;
	private static final int OPERAND_BRANCH = 0x09;
	private static final int OPERAND_BRANCH_WIDE = 0x0a;
	private static final int OPERAND_SWITCH_TABLE = 0x0b;
	private static final int OPERAND_LOOKUP_TABLE = 0x0c;
	private static final int OPERAND_ARRAY_TYPE = 0x0d;
	private static final int OPERAND_INVOKE = 0x0e;
	private static final int OPERAND_FIELD = 0x0f;
	private static final int OPERAND_METHOD = 0x10;
	private static final int OPERAND_CLASS = 0x11;
	private static final int OPERAND_NEWARRAY = 0x12;
	
	/**
	 * Bit in OpcodeInfo.flags; the instructions that carry it are the ones reported by
	 * listInstructionOffsets.
	 */
	private static final int FLAG_DEFAULT = 0x01;

	/**
	 * Indexed by the one-byte operand of OPERAND_CLASS instructions; the walker clamps that byte
	 * to 0..11 to match the twelve entries built below.
	 */
	private static String[] ARRAY_TYPE_NAMES;
	/**
	 * One slot per unsigned byte value 0..255, so b & 0xff always lands inside the array; null
	 * slots mark bytes with no instruction.
	 */
	private static OpcodeInfo[] OPCODES;
	/**
	 * Fragments are used by index: 0 follows the address, 1 starts each table row, 2 separates two
	 * numbers on one line, 3 prefixes formatLabel and 4 prefixes formatIndex. Static initializers
	 * run in textual order, so this array exists before the static block runs.
	 */
	private static String[] TEXT_PARTS =
		{decodeString(decodeChars("")),
		 decodeString(decodeChars("")),
		 decodeString(decodeChars("")),
		 decodeString(decodeChars("")),
		 decodeString(decodeChars(""))};

	static {
		ARRAY_TYPE_NAMES = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
		
		// Rows sit at the index of their opcode byte, so inserting or removing a row shifts every
		// later opcode; the trailing comments give each row's index.
		OPCODES = new OpcodeInfo[] {
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x00
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x01
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x02
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x03
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x04
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x05
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x06
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x07
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x08
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x09
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x0a
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x0b
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x0c
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x0d
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x0e
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x0f
			
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BYTE, 0), // 0x10
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SHORT, 0), // 0x11
		
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL, 0), // 0x12
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0x13
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0x14
	
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x15
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x16
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x17
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x18
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x19
	
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x1a
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x1b
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x1c
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x1d
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x1e
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x1f
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x20
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x21
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x22
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x23
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x24
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x25
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x26
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x27
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x28
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x29
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x2a
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x2b
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x2c
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x2d
	
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x2e
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x2f
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x30
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x31
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x32
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x33
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x34
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x35
			
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x36
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x37
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x38
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x39
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0x3a
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x3b
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x3c
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x3d
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x3e
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x3f
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x40
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x41
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x42
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x43
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x44
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x45
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x46
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x47
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x48
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x49
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x4a
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_WIDE, 0), // 0x4b
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST, 0), // 0x4c
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX_AND_CONST_WIDE, 0), // 0x4d
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH, 0), // 0x4e
			
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x4f
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x50
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x51
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x52
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x53
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x54
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x55
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x56
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x57
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x58
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x59
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x5a
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x5b
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x5c
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x5d
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x5e
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x5f
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x60
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x61
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x62
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x63
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x64
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x65
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x66
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x67
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x68
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x69
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x6a
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x6b
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x6c
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x6d
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x6e
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x6f
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x70
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x71
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x72
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x73
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x74
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x75
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x76
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x77
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x78
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x79
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x7a
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x7b
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x7c
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x7d
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x7e
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x7f
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x80
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x81
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x82
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x83

			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_BRANCH_WIDE, 0), // 0x84

			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x85
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x86
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x87
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x88
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x89
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x8a
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x8b
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x8c
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x8d
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x8e
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x8f
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x90
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x91
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x92
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x93
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x94
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x95
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x96
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x97
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0x98
			
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0x99
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0x9a
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0x9b
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0x9c
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0x9d
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0x9e
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0x9f
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xa0
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xa1
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xa2
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xa3
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xa4
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xa5
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xa6
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xa7
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xa8
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INDEX, 0), // 0xa9
			
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_FIELD, 0), // 0xaa
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_METHOD, 0), // 0xab
			
			new OpcodeInfo(decodeString(decodeChars("")), 0, FLAG_DEFAULT), // 0xac
			new OpcodeInfo(decodeString(decodeChars("")), 0, FLAG_DEFAULT), // 0xad
			new OpcodeInfo(decodeString(decodeChars("")), 0, FLAG_DEFAULT), // 0xae
			new OpcodeInfo(decodeString(decodeChars("")), 0, FLAG_DEFAULT), // 0xaf
			new OpcodeInfo(decodeString(decodeChars("")), 0, FLAG_DEFAULT), // 0xb0
			new OpcodeInfo(decodeString(decodeChars("")), 0, FLAG_DEFAULT), // 0xb1
	
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xb2
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xb3
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xb4
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xb5
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xb6
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xb7
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xb8
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_ARRAY_TYPE, 0), // 0xb9
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0xba
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xbb
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_CLASS, 0), // 0xbc
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xbd
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0xbe
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0xbf
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xc0
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOCAL_WIDE, 0), // 0xc1
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0xc2
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0xc3
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_NEWARRAY, 0), // 0xc4
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_INVOKE, 0), // 0xc5
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xc6
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_SWITCH_TABLE, 0), // 0xc7
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOOKUP_TABLE, 0), // 0xc8
			new OpcodeInfo(decodeString(decodeChars("")), OPERAND_LOOKUP_TABLE, 0), // 0xc9
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0xca
			
			// 0xcb - 0xfd: no entry
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0), // 0xfe
			new OpcodeInfo(decodeString(decodeChars("")), 0, 0) // 0xff
		};
	}

	// first step of the XOR decoding of the string constants
	private static char[] decodeChars(String s) {
		// Only a one-character input gets this extra XOR; longer strings reach decodeString
		// unchanged.
		char[] ca = s.toCharArray();
		if(ca.length == 1) {
			ca[0] ^= 59;
		}

		return ca;
	}

	// second step of the XOR decoding, using a repeating five-value key
	private static String decodeString(char[] key) {
		// The passed array is changed in place and then wrapped, so after the call the caller's
		// array holds the decoded characters too.
		int l = key.length;
		char[] ca = key;

		for(int i = 0; i < l; ++i) {
			int v;

			// The key value depends on position modulo 5; for example, index 7 takes case 2 and
			// index 10 wraps back to case 0.
			switch(i % 5) {
			case 0:
				v = 29;
				break;
			case 1:
				v = 5;
				break;
			case 2:
				v = 119;
				break;
			case 3:
				v = 117;
				break;
			default:
				v = 59;
			}

			ca[i] ^= v;
		}

		// Interning returns one shared instance for equal strings, so table entries with the same
		// text share one object.
		return (new String(ca)).intern();
	}

	/**
	 * Holds the result of one walk: name carries the text listing, keys the matched instruction
	 * addresses and values the flagged offsets. Each field stays null unless its mode was
	 * requested.
	 */
	private static class ConfigData {
		String name;
		Set keys;
		List values;
	}

	/**
	 * Passes target -1, and only the text builder is created; the text has one line per
	 * instruction, and a prefix instruction shares the line of the instruction after it.
	 */
	public static String disassemble(byte[] code, int length) {
		return disassembleInternal(code, length, -1, MODE_TEXT).name;
	}

	/**
	 * Copies the set into an array and sorts it ascending. Each instruction address appears once,
	 * and when nothing matches the result is an empty array.
	 */
	public static int[] findReferences(byte[] code, int length, int target) {
		Set keys = disassembleInternal(code, length, target, MODE_SET).keys;
		int[] res = new int[keys.size()];

		int i = 0;
		for(Iterator e = keys.iterator(); e.hasNext();) {
			res[i++] = ((Integer)e.next()).intValue();
		}

		Arrays.sort(res);

		return res;
	}

	/**
	 * Returns the offsets of all instructions whose table entry has
	 * FLAG_DEFAULT set.
	 */
	public static List listInstructionOffsets(byte[] code, int length) {
		// The list holds Integer offsets in walk order, which is ascending because ptr only moves
		// forward.
		return disassembleInternal(code, length, -1, MODE_LIST).values;
	}

	/**
	 * Preconditions: length must not exceed code.length, and every operand must lie inside code,
	 * because only opcode positions are compared with length; a read past the end throws
	 * ArrayIndexOutOfBoundsException. A byte whose OPCODES slot is null throws
	 * NullPointerException when its entry is read.
	 */
	private static ConfigData disassembleInternal(byte[] code, int length, int target, int mode) {
		StringBuilder sb = null;
		Set keys = null;
		List values = null;

		if((mode & MODE_TEXT) != 0) {
			sb = new StringBuilder();
		}
		if((mode & MODE_SET) != 0) {
			keys = new HashSet();
		}
		if((mode & MODE_LIST) != 0) {
			values = new ArrayList();
		}

		// ptr is the read cursor for opcodes and operands alike; wide is set by a prefix
		// instruction and cleared after the next complete instruction.
		int ptr = 0;
		boolean wide = false;

		while(ptr < length) {
			// insnAddr keeps the opcode position, so recorded matches and relative targets refer
			// to the start of the instruction rather than to its operand.
			int insnAddr = ptr;
			byte b = code[ptr];

			// A prefixed instruction continues its prefix's line, so it does not get a second
			// address.
			if(!wide) {
				appendText(sb, Integer.toString(ptr) + TEXT_PARTS[0]);
			}

			// Masking makes the signed byte an unsigned index: byte -1 looks up slot 255.
			if((values != null) && ((OPCODES[b & 0xff].flags & FLAG_DEFAULT) != 0)) {
				values.add(new Integer(ptr));
			}

			// Steps past the opcode before decoding, because every operand case reads from ptr
			// onward.
			++ptr;
			appendText(sb, OPCODES[b & 0xff].name);

			switch(OPCODES[b & 0xff].operandType) {
			// Signed byte, so 0xff prints as -1.
			case OPERAND_BYTE: {
				int value = code[ptr++];
				appendText(sb, " " + Integer.toString(value));
				break;
			}

			// Unsigned big-endian 16 bits: bytes 0x01 0x02 give 258.
			case OPERAND_SHORT: {
				int value = ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);
				appendText(sb, " " + Integer.toString(value));
				break;
			}

			// Unsigned byte compared with target; a match records the instruction start, so
			// findReferences returns opcode offsets and not operand offsets.
			case OPERAND_LOCAL: {
				int value = code[ptr++] & 0xff;
				if(keys != null && value == target) {
					keys.add(new Integer(insnAddr));
				}

				appendText(sb, " " + formatLabel(value));
				break;
			}

			// Works like OPERAND_LOCAL but with an unsigned 16-bit operand, range 0..65535.
			case OPERAND_LOCAL_WIDE: {
				int value = ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);
				if(keys != null && value == target) {
					keys.add(new Integer(insnAddr));
				}

				appendText(sb, " " + formatLabel(value));
				break;
			}

			// Reads one byte normally and two big-endian bytes after a prefix: bytes 0x01 0x02
			// give 1 alone, or 258 when wide is set.
			case OPERAND_INDEX: {
				int index = (code[ptr++] & 0xff);
				if(wide) {
					index = (index << 8) + (code[ptr++] & 0xff);
				}

				appendText(sb, " " + formatIndex(index));
				break;
			}

			// Reads an index and then an offset, each widened to two bytes after a prefix; the
			// offset's first byte keeps its sign, so with wide set 0xff 0xfe gives -2.
			case OPERAND_BRANCH_WIDE: {
				int index = (code[ptr++] & 0xff);
				if(wide) {
					index = (index << 8) + (code[ptr++] & 0xff);
				}

				int offset = code[ptr++];
				if(wide) {
					offset = (offset << 8) + (code[ptr++] & 0xff);
				}

				appendText(sb, " " + formatIndex(index) + TEXT_PARTS[2] + Integer.toString(offset));
				break;
			}

			// Adds a signed 16-bit offset to the instruction start: at address 10, bytes 0xff 0xfe
			// give -2 and print target 8.
			case OPERAND_SWITCH_TABLE: {
				int index = (code[ptr++] << 8) + (code[ptr++] & 0xff);
				appendText(sb, " " + Integer.toString(insnAddr + index));
				break;
			}

			// Gives the same kind of relative target, but from a signed 32-bit offset in four
			// big-endian bytes.
			case OPERAND_LOOKUP_TABLE: {
				int index = (code[ptr++] << 24) + ((code[ptr++] & 0xff) << 16) + ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);
				appendText(sb, " " + Integer.toString(insnAddr + index));
				break;
			}

			// Consumes four operand bytes: a two-byte index, a signed arity byte and one skipped
			// byte; only the index is compared with target.
			case OPERAND_ARRAY_TYPE: {
				int index = ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);
				int arity = code[ptr++];
				ptr++;

				if(keys != null && index == target) {
					keys.add(new Integer(insnAddr));
				}

				appendText(sb, " " + formatLabel(index) + TEXT_PARTS[2] + Integer.toString(arity));
				break;
			}

			// Consumes three operand bytes, a two-byte index and a signed byte; only the index is
			// compared with target.
			case OPERAND_INVOKE: {
				int index = ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);
				int type = code[ptr++];

				if(keys != null && index == target) {
					keys.add(new Integer(insnAddr));
				}

				appendText(sb, " " + formatLabel(index) + TEXT_PARTS[2] + Integer.toString(type));
				break;
			}

			case OPERAND_FIELD: {
				// Rounds ptr up to a multiple of 4 before the table: 5 becomes 8, while 8 stays 8.
				ptr = ((ptr + 3) / 4) * 4;

				// Reads two signed 32-bit bounds; the loop then reads one 4-byte offset per value
				// from low to high inclusive, so low 0 and high 2 read three offsets, 12 bytes,
				// and a high below low reads none.
				int low = (code[ptr++] << 24) + ((code[ptr++] & 0xff) << 16) + ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);
				int high = (code[ptr++] << 24) + ((code[ptr++] & 0xff) << 16) + ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);
				int count = high - low + 1;

				if(count < 0) {
					count = 0;
				}

				for(int i = low; i <= high; ++i) {
					int offset = (code[ptr++] << 24) + ((code[ptr++] & 0xff) << 16) + ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);
					// Prints each entry on its own row as an absolute target, the instruction
					// start plus the offset.
					appendText(sb, TEXT_PARTS[1] + Integer.toString(insnAddr + offset));
				}

				break;
			}

			case OPERAND_METHOD: {
				// Uses the same 4-byte alignment as the case above.
				ptr = ((ptr + 3) / 4) * 4;

				// The top byte of this word is read unsigned, and the loop runs from 0 to the
				// value inclusive. A value of 1 reads two key and offset pairs, 16 bytes, and a
				// negative value reads none.
				int defaultOffset = ((code[ptr++] & 0xff) << 24) + ((code[ptr++] & 0xff) << 16) + ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);

				for(int i = 0; i <= defaultOffset; ++i) {
					int key = (code[ptr++] << 24) + ((code[ptr++] & 0xff) << 16) + ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);
					int offset = (code[ptr++] << 24) + ((code[ptr++] & 0xff) << 16) + ((code[ptr++] & 0xff) << 8) + (code[ptr++] & 0xff);

					// Keys print as raw values, and targets print as the instruction start plus
					// the offset.
					appendText(sb, TEXT_PARTS[1] + Integer.toString(key) + TEXT_PARTS[2] + Integer.toString(insnAddr + offset));
				}

				break;
			}

			case OPERAND_CLASS: {
				byte type = code[ptr++];
				// Type bytes that are negative or above 11 fall back to entry 0, which keeps the
				// array index inside the twelve names.
				if(type < 0 || type > 11) {
					type  = 0;
				}

				appendText(sb, " " + ARRAY_TYPE_NAMES[type]);
				break;
			}

			case OPERAND_NEWARRAY: {
				// prefix: the next instruction reads wider operands and gets no offset label
				wide = true;
				appendText(sb, " ");
				// continue skips the reset and newline below, so wide survives into the next
				// iteration and the following instruction prints on the same line.
				continue;
			}

			// Operand types with no case here, including 0, consume no operand bytes.
			default:
				break;
			}

			// Clears the prefix after one instruction, so it affects only the next one.
			wide = false;
			appendText(sb, "\n");
		}

		ConfigData res = new ConfigData();
		// Only text mode fills name; the other modes return it as null.
		if(sb != null) {
			res.name = sb.toString();
		}
		res.keys = keys;
		res.values = values;
		return res;
	}

	/**
	 * Adds fragment 3 in front of the id; it is used for the operands that can be compared with
	 * target.
	 */
	public static String formatLabel(int id) {
		return TEXT_PARTS[3] + id + "";
	}

	/**
	 * Adds fragment 4 in front of the id; it is used for index operands, which are never compared
	 * with target.
	 */
	public static String formatIndex(int id) {
		return TEXT_PARTS[4] + id + "";
	}

	private static void appendText(StringBuilder sb, String data) {
		// A null builder means text was not requested; the call sites still build their argument
		// strings, but nothing is stored.
		if(sb == null) {
			return;
		}
		sb.append(data);
	}
}
