import static org.apache.bcel.Constants.ACC_ABSTRACT;
import static org.apache.bcel.Constants.ACC_FINAL;
import static org.apache.bcel.Constants.ACC_NATIVE;
import static org.apache.bcel.Constants.ACC_PRIVATE;
import static org.apache.bcel.Constants.ACC_PROTECTED;
import static org.apache.bcel.Constants.ACC_PUBLIC;
import static org.apache.bcel.Constants.ACC_STATIC;
import static org.apache.bcel.Constants.ACC_STRICT;
import static org.apache.bcel.Constants.ACC_SUPER;
import static org.apache.bcel.Constants.ACC_SYNCHRONIZED;
import static org.apache.bcel.Constants.ACC_TRANSIENT;
import static org.apache.bcel.Constants.ACC_VOLATILE;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.bcel.generic.ACONST_NULL;
import org.apache.bcel.generic.ALOAD;
import org.apache.bcel.generic.ASTORE;
import org.apache.bcel.generic.BranchInstruction;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.D2F;
import org.apache.bcel.generic.D2I;
import org.apache.bcel.generic.D2L;
import org.apache.bcel.generic.DADD;
import org.apache.bcel.generic.DDIV;
import org.apache.bcel.generic.DLOAD;
import org.apache.bcel.generic.DMUL;
import org.apache.bcel.generic.DNEG;
import org.apache.bcel.generic.DREM;
import org.apache.bcel.generic.DRETURN;
import org.apache.bcel.generic.DSTORE;
import org.apache.bcel.generic.DSUB;
import org.apache.bcel.generic.F2D;
import org.apache.bcel.generic.F2I;
import org.apache.bcel.generic.F2L;
import org.apache.bcel.generic.FADD;
import org.apache.bcel.generic.FDIV;
import org.apache.bcel.generic.FieldGen;
import org.apache.bcel.generic.GETFIELD;
import org.apache.bcel.generic.GETSTATIC;
import org.apache.bcel.generic.GOTO;
import org.apache.bcel.generic.I2C;
import org.apache.bcel.generic.I2D;
import org.apache.bcel.generic.I2F;
import org.apache.bcel.generic.I2L;
import org.apache.bcel.generic.I2S;
import org.apache.bcel.generic.IADD;
import org.apache.bcel.generic.IAND;
import org.apache.bcel.generic.ICONST;
import org.apache.bcel.generic.IDIV;
import org.apache.bcel.generic.IF_ACMPEQ;
import org.apache.bcel.generic.IF_ICMPEQ;
import org.apache.bcel.generic.IF_ICMPGE;
import org.apache.bcel.generic.IF_ICMPGT;
import org.apache.bcel.generic.IF_ICMPLE;
import org.apache.bcel.generic.IF_ICMPLT;
import org.apache.bcel.generic.IF_ICMPNE;
import org.apache.bcel.generic.ILOAD;
import org.apache.bcel.generic.IMUL;
import org.apache.bcel.generic.INEG;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.INVOKESTATIC;
import org.apache.bcel.generic.INVOKEVIRTUAL;
import org.apache.bcel.generic.IOR;
import org.apache.bcel.generic.IREM;
import org.apache.bcel.generic.IRETURN;
import org.apache.bcel.generic.ISTORE;
import org.apache.bcel.generic.ISUB;
import org.apache.bcel.generic.IXOR;
import org.apache.bcel.generic.InstructionConstants;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.L2D;
import org.apache.bcel.generic.L2F;
import org.apache.bcel.generic.L2I;
import org.apache.bcel.generic.LADD;
import org.apache.bcel.generic.LAND;
import org.apache.bcel.generic.LDC;
import org.apache.bcel.generic.LDIV;
import org.apache.bcel.generic.LLOAD;
import org.apache.bcel.generic.LMUL;
import org.apache.bcel.generic.LNEG;
import org.apache.bcel.generic.LOR;
import org.apache.bcel.generic.LREM;
import org.apache.bcel.generic.LRETURN;
import org.apache.bcel.generic.LSTORE;
import org.apache.bcel.generic.LSUB;
import org.apache.bcel.generic.LXOR;
import org.apache.bcel.generic.LocalVariableGen;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.NEW;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.POP;
import org.apache.bcel.generic.PUSH;
import org.apache.bcel.generic.PUTFIELD;
import org.apache.bcel.generic.Type;

/**
 * Reads a line-oriented assembly file, builds one class with BCEL and writes it as <class
 * name>.class. Implementing InstructionConstants lets the shared instances I2B, RETURN, THIS and
 * DUP be used unqualified.
 */
public class asm implements InstructionConstants {

	/**
	 * Instruction list
	 */
	private InstructionList _il;

	/**
	 * constant pool generator
	 */
	private ConstantPoolGen _cp;

	/**
	 * class generator
	 */
	private ClassGen _cg;

	/**
	 * Method generator
	 */
	private MethodGen _mg;

	/**
	 * Local variable generator
	 */
	private LocalVariableGen _lg;

	/**
	 * File name
	 */
	private String _fileName;

	/**
	 * Class name
	 */
	private String _className;

	/**
	 * Buffered stream
	 */
	private BufferedReader _br;

	/**
	 * List of code instructions from the assembly file
	 */
	private LinkedList _code;

	/**
	 * List of line numbers from the assembly file index parallel with _code
	 */
	private LinkedList _lineno;

	/**
	 * Line number index
	 */
	private int _linenoIndex;

	/**
	 * Symbol table
	 */
	private Hashtable _symTbl;

	/**
	 * Goto target table
	 */
	private Hashtable _gotoTbl;

	/**
	 * Goto list that were null when the goto instruction was coded. This
	 * goto/label combination will be resolved when the label is encountered
	 */
	private Hashtable _nullTbl;

	/**
	 * Element kind passed to _getModifiers: method
	 */
	private final static int _METHOD = 1;

	/**
	 * Element kind passed to _getModifiers: constructor
	 */
	private final static int _CONSTRUCTOR = 2;

	/**
	 * Element kind passed to _getModifiers: field
	 */
	private final static int _FIELD = 3;

	/**
	 * Element kind passed to _getModifiers: class
	 */
	private final static int _CLASS = 4;

	/**
	 * Read in the code line by line
	 * 
	 * @exception IOException
	 */
	private void _loadCode() throws IOException {
		// _code and _lineno are filled in step, so the same index gives an instruction and its
		// source line. lineno counts every physical line, including skipped ones. A file whose
		// first line is a comment and second line is "class Foo" stores "class Foo" with line
		// number 2.
		String str;
		int lineno = 0;
		while((str = _br.readLine()) != null) {

			lineno++;
			// Trimming first lets indented comments and whitespace-only lines be dropped as well.
			str = str.trim();

			// Remove comments and empty space and empty lines
			if((str.length() == 0) || (str.charAt(0) == ';')) {
				continue;
			}

			_code.add(str);
			_lineno.add(new Integer(lineno));

		}
	}

	/**
	 * Check for correct argument count. Exit if bad count
	 * 
	 * @param name
	 *            of instruction
	 * @param expected
	 *            argument count
	 * @param count
	 *            actual argument count
	 */
	private void _expected(String name, int expected, int count) {
		// The count includes the opcode token, so expected is one more than the argument count.
		// For example, ldc passes 2 and the message reads "ldc expects 1 arguments!".
		if(expected != count) {
			_error(name + " expects " + (expected - 1) + " arguments!");
		}
	}

	/**
	 * All strings need to be decoded before used.
	 * 
	 * @param str
	 *            assembly string encoded during assembly file generation
	 * @return decoded string
	 */
	private String _decodeString(String str) {
		// Decodes the escapes \\, \", \', \n, \r, \t, \b, \f and octal escapes. Any other
		// character after a backslash ends the program through _error. The surrounding quotes are
		// left in place for the caller to strip.
		int j;
		int k = 0;
		char c, c2;
		StringBuffer sb = new StringBuffer();

		for(j = 0; j < str.length(); j++) {

			c = str.charAt(j);

			switch(c) {

			// Translate internal string quotes. External string
			// quotes are removed later.
				case '\\':

					// A doubled backslash yields one literal backslash, and both characters are
					// consumed so the second is not read as a new escape.
					if(str.charAt(j + 1) == '\\') {
						j++;
						sb.append('\\');
						continue;
					}

					j++;

					c = str.charAt(j);
					switch(c) {
					// internal " quote
						case '\"':
							sb.append('\"');
							break;

						// internal ' quote
						case '\'':
							sb.append('\'');
							break;

						// Standard Java escape characters
						case 'n':
							sb.append('\n');
							break;
						case 'r':
							sb.append('\r');
							break;
						case 't':
							sb.append('\t');
							break;
						case 'b':
							sb.append('\b');
							break;
						case 'f':
							sb.append('\f');
							break;

						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':

							// just like C this code handles three octal
							// values.
							c2 = c;
							k = Character.digit(c, 8);
							j++;

							c = str.charAt(j);

							if(!(('0' <= c) && (c <= '7'))) {
								sb.append((char) k);
								j--;
								break;
							}

							k = k * 8 + Character.digit(c, 8);
							j++;

							c = str.charAt(j);
							// A third octal digit is taken only when the first digit is 0 to 3, so
							// the value fits in 0..255. For example, \377 is 3*64 + 7*8 + 7 = 255.
							if((c2 <= '3') && (('0' <= c) && (c <= '7'))) {
								k = k * 8 + Character.digit(c, 8);
							} else {
								j--;
							}
							sb.append((char) k);

							break;

						default:
							_error("Bad string constant!");

					}

					break;

				default:
					sb.append(c);
			}

		}

		return sb.toString();

	}

	/**
	 * Break the instruction string up into tokens
	 * 
	 * @param trimmedString
	 *            instruction string
	 * @return LinkList that contains the tokens that make up this string
	 */
	private LinkedList _tokenizeInstruction(String trimmedString) {

		// Splits on whitespace except inside a double-quoted string, and the quotes stay in the
		// token. For example, spush "a b" gives the tokens spush and "a b". A quote preceded by a
		// backslash does not end the string.
		boolean instring = false;
		char c;
		LinkedList tokens = new LinkedList();
		StringBuffer sb = new StringBuffer();

		// Look at each character in the string
		// seperate tokens by space but make
		// exceptions for string characters.
		for(int i = 0; i < trimmedString.length(); i++) {
			c = trimmedString.charAt(i);

			if(!Character.isWhitespace(c) || (instring == true)) {
				sb.append(c);
			} else if(sb.length() > 0) {
				// White space
				tokens.add(sb.toString());
				// Start a new token buffer
				sb = new StringBuffer();
			}

			// When we hit one quote we are in the
			// string, when we hit another, we are out of it.
			// Only works for properly escaped strings.
			if((c == '\"') && (instring == false)) {
				instring = true;
			} else if((c == '\"') && (i - 1 >= 0)
					&& (trimmedString.charAt(i - 1) != '\\')) {
				instring = false;
			}
		}

		// Get last token
		if(sb.length() > 0) {
			tokens.add(sb.toString());
		}

		return tokens;

	}

	/**
	 * Expand the escaped string.
	 * 
	 * @param str
	 *            String to be expanded
	 * @return The decoded string that can be used to create an internal java
	 *         string
	 */
	private String expandString(String str) {

		// Escapes are expanded before the outer quotes are removed, and \" is unescaped last. For
		// example, "a\tb" with its quotes becomes a, a tab, then b. Both ends must carry a double
		// quote for them to be stripped.
		str = str.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");

		if((str.charAt(0) == '\"') && (str.charAt(str.length() - 1) == '\"')) {
			// String
			str = str.substring(1, str.length() - 1);
		}

		str = str.replace("\\\"", "\"");

		return str;

	}

	/**
	 * Code the instruction into the program
	 * 
	 * @param codeLine
	 *            is the trimmed string containing the instruction (code and
	 *            arguments)
	 */
	private void _codeInstruction(String codeLine) {

		String code = null;
		InstructionHandle ih = null;
		LinkedList tokens = _tokenizeInstruction(codeLine);

		// An instruction needs at least an opcode
		if(tokens.size() == 0) {
			_error("Instruction must have an opcode!");
		}

		code = tokens.get(0).toString();
		String label = null;

		// Keep removing labels until we get to an instruction token
		while(code.startsWith("L")) {
			// Only tokens starting with an upper-case L are labels, so the lower-case opcodes that
			// start with 'l' are not affected. If several labels precede the opcode, only the last
			// one is kept.
			label = code;
			tokens.remove(0);

			if(tokens.size() == 0) {
				_error("Instruction must have an opcode!");
			}

			// Move to next token
			code = tokens.get(0).toString();

		}

		// Emits no instruction. It only stores the constant pool index of the field reference
		// under the alias, for later getstatic, getfield and putfield. The early return means a
		// label on this line is never recorded.
		if(code.compareTo("fieldref") == 0) {
			_expected(code, 5, tokens.size());

			String classpath = tokens.get(1).toString();
			String name = tokens.get(2).toString();
			String type = tokens.get(3).toString();
			String alias = tokens.get(4).toString();

			int ref = _cp.addFieldref(classpath, name, type);
			// Add this field to the symbol table and give it an alias
			_symTbl.put(alias, new Integer(ref));
			return;
		}

		if(code.compareTo("pop") == 0) {

			_expected(code, 1, tokens.size());

			ih = _il.append(new POP());

		} else if(code.compareTo("ldc") == 0) {

			try {
				_expected(code, 2, tokens.size());
				// Get the string
				if(tokens.size() >= 2) {
					System.out.println("LDC: " + tokens.get(1));
					System.out.flush();
				}

				String str = expandString(tokens.get(1).toString());

				int j = _cp.addString(str);
				ih = _il.append(new LDC(j));
			} catch(NumberFormatException e) {
				_error("ldc expects an integer constant argument.");
			}

		} else if(code.compareTo("iconst") == 0) {

			try {

				_expected(code, 2, tokens.size());
				// ICONST takes -1 to 5
				ih = _il.append(new ICONST(Integer.parseInt(tokens.get(1).toString())));

			} catch(NumberFormatException e) {
				_error("iconst expects an integer constant argument.");
			}

		} else if(code.compareTo("ipush") == 0) {

			int i = 0;

			_expected(code, 2, tokens.size());

			String str = tokens.get(1).toString();

			try {
				i = Integer.parseInt(str);
			} catch(NumberFormatException e) {
				_error("ipush expects an integer constant argument.");
			}

			// PUSH picks the shortest encoding for the value and falls back to a constant pool
			// entry only for values too large for an immediate operand.
			ih = _il.append(new PUSH(_cp, i));

		} else if(code.compareTo("istore") == 0) {

			Integer index;

			_expected(code, 2, tokens.size());

			String str = tokens.get(1).toString();

			// One table holds both local slot numbers and fieldref constant pool indices, so a
			// name resolves to whatever number was registered for it.
			index = (Integer) _symTbl.get(str);
			if(index == null) {
				_error("istore expects a variable argument, \"" + str + "\" not found!");
			}

			ih = _il.append(new ISTORE(index.intValue()));

		} else if(code.compareTo("astore") == 0) {

			Integer index;

			_expected(code, 2, tokens.size());

			String str = tokens.get(1).toString();

			index = (Integer) _symTbl.get(str);
			if(index == null) {
				_error("astore expects a variable argument, \"" + str + "\" not found!");
			}

			ih = _il.append(new ASTORE(index.intValue()));

		} else if(code.compareTo("iload") == 0) {

			Integer index;

			_expected(code, 2, tokens.size());
			String str = tokens.get(1).toString();

			index = (Integer) _symTbl.get(str);
			if(index == null) {
				_error("iload expects a variable argument, \"" + str + "\" not found!");
			}

			ih = _il.append(new ILOAD(index.intValue()));

		} else if(code.compareTo("aload") == 0) {
			Integer index;

			_expected(code, 2, tokens.size());
			String str = tokens.get(1).toString();

			index = (Integer) _symTbl.get(str);

			if(index == null) {
				_error("aload expects a variable argument, \"" + str
						+ "\" not found!");
			}

			ih = _il.append(new ALOAD(index.intValue()));

		} else if(code.compareTo("aload_0") == 0) {
			_expected(code, 1, tokens.size());

			ih = _il.append(new ALOAD(0));

		} else if(code.compareTo("iadd") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new IADD());

		} else if(code.compareTo("isub") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new ISUB());

		} else if(code.compareTo("imul") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new IMUL());

		} else if(code.compareTo("idiv") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new IDIV());

		} else if(code.compareTo("ineg") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new INEG());

		} else if(code.compareTo("irem") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new IREM());

		} else if(code.compareTo("ixor") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new IXOR());

		} else if(code.compareTo("iand") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new IAND());

		} else if(code.compareTo("ior") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new IOR());

		} else if(code.compareTo("i2b") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(I2B);

		} else if(code.compareTo("i2c") == 0) {

			_expected(code, 1, tokens.size());
			ih = _il.append(new I2C());

		} else if(code.compareTo("i2d") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new I2D());

		} else if(code.compareTo("i2f") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new I2F());

		} else if(code.compareTo("i2l") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new I2L());

		} else if(code.compareTo("i2s") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new I2S());

		} else if(code.compareTo("d2f") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new D2F());

		} else if(code.compareTo("d2i") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new D2I());

		} else if(code.compareTo("d2l") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new D2L());

		} else if(code.compareTo("dadd") == 0) {

			_expected(code, 1, tokens.size());
			ih = _il.append(new DADD());

		} else if(code.compareTo("dpush") == 0) {
			_expected(code, 2, tokens.size());

			String str = tokens.get(1).toString();

			double d = 0;

			// Get the double
			try {
				d = new Double(str).doubleValue();
			} catch(NumberFormatException e) {
				_error("dpush expects a double constant argument.");
			}

			ih = _il.append(new PUSH(_cp, d));

		} else if(code.compareTo("ddiv") == 0) {

			_expected(code, 1, tokens.size());
			ih = _il.append(new DDIV());

		} else if(code.compareTo("dstore") == 0) {

			Integer index;

			_expected(code, 2, tokens.size());
			String str = tokens.get(1).toString();

			index = (Integer) _symTbl.get(str);
			if(index == null) {
				_error("dstore expects a variable argument, \""
						+ str + "\" not found!");
			}

			ih = _il.append(new DSTORE(index.intValue()));

		} else if(code.compareTo("dload") == 0) {

			Integer index;

			_expected(code, 2, tokens.size());
			String str = tokens.get(1).toString();

			index = (Integer) _symTbl.get(str);

			if(index == null) {
				_error("dload expects a variable argument, \""
						+ str + "\" not found!");
			}

			ih = _il.append(new DLOAD(index.intValue()));

		} else if(code.compareTo("dmul") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new DMUL());

		} else if(code.compareTo("dneg") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new DNEG());

		} else if(code.compareTo("drem") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new DREM());

		} else if(code.compareTo("dreturn") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new DRETURN());

		} else if(code.compareTo("ireturn") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new IRETURN());

		} else if(code.compareTo("dsub") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new DSUB());

		} else if(code.compareTo("f2d") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new F2D());

		} else if(code.compareTo("f2i") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new F2I());

		} else if(code.compareTo("f2l") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new F2L());

		} else if(code.compareTo("fadd") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new FADD());

		} else if(code.compareTo("fdiv") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new FDIV());

		} else if(code.compareTo("l2d") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new L2D());

		} else if(code.compareTo("l2f") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new L2F());

		} else if(code.compareTo("l2i") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new L2I());

		} else if(code.compareTo("ladd") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LADD());

		} else if(code.compareTo("land") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LAND());

		} else if(code.compareTo("lpush") == 0) {
			_expected(code, 2, tokens.size());
			String str = tokens.get(1).toString();

			long lg = 0;

			try {

				lg = new Long(str).longValue();

			} catch(NumberFormatException e) {
				_error("lpush expects a long constant argument.");
			}

			ih = _il.append(new PUSH(_cp, lg));

		} else if(code.compareTo("lstore") == 0) {

			Integer index;

			_expected(code, 2, tokens.size());
			String str = tokens.get(1).toString();

			index = (Integer) _symTbl.get(str);
			if(index == null) {
				_error("lstore expects a variable argument, \""
						+ str + "\" not found!");
			}

			ih = _il.append(new LSTORE(index.intValue()));

		} else if(code.compareTo("lload") == 0) {
			Integer index;

			_expected(code, 2, tokens.size());
			String str = tokens.get(1).toString();

			index = (Integer) _symTbl.get(str);
			if(index == null) {
				_error("lload expects a variable argument, \""
						+ str + "\" not found!");
			}

			ih = _il.append(new LLOAD(index.intValue()));

		} else if(code.compareTo("ldiv") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LDIV());

		} else if(code.compareTo("lmul") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LMUL());

		} else if(code.compareTo("lneg") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LNEG());

		} else if(code.compareTo("lor") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LOR());

		} else if(code.compareTo("lrem") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LREM());

		} else if(code.compareTo("lreturn") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LRETURN());

		} else if(code.compareTo("lsub") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LSUB());

		} else if(code.compareTo("lxor") == 0) {
			_expected(code, 1, tokens.size());
			ih = _il.append(new LXOR());

		} else if(code.compareTo("spush") == 0) {

			_expected(code, 2, tokens.size());
			String str = tokens.get(1).toString();
			String str2;
			// The argument must be quoted at both ends. _decodeString keeps those quotes, so they
			// are cut off after decoding.
			if(!((str.charAt(0) == '\"') && (str.charAt(str.length() - 1) == '\"'))) {
				_error("Bad string constant!");
			}

			str2 = _decodeString(str);
			ih = _il.append(new PUSH(_cp, str2.substring(1, str2.length() - 1)));

		} else if(code.compareTo("getstatic") == 0) {

			Integer iObj;
			_expected(code, 2, tokens.size());
			String str = tokens.get(1).toString();

			// Get field index, look it up in the symbol table

			iObj = (Integer) _symTbl.get(str);

			if(iObj == null) {
				_error("getstatic expects a variable argument.");
			}

			ih = _il.append(new GETSTATIC(iObj.intValue()));

		} else if((code.compareTo("invokevirtual") == 0) && (tokens.size() == 4)) {

			// The class, the method name and the descriptor as three separate tokens
			int index = _cp.addMethodref(tokens.get(1).toString(), tokens.get(2).toString(),
					tokens.get(3).toString());
			ih = _il.append(new INVOKEVIRTUAL(index));

		} else if((code.compareTo("invokestatic") == 0) && (tokens.size() == 4)) {

			int index = _cp.addMethodref(tokens.get(1).toString(), tokens.get(2).toString(),
					tokens.get(3).toString());
			ih = _il.append(new INVOKESTATIC(index));

		} else if(code.compareTo("invokevirtual") == 0) {

			_expected(code, 3, tokens.size());
			String classN = tokens.get(1).toString();
			String sigVal = tokens.get(2).toString();

			// The method name is split off at the last dot, so package dots stay in the class
			// part. For example, java.io.PrintStream.println gives class java.io.PrintStream and
			// method println. The second token is the method descriptor.
			int p = classN.lastIndexOf(".");
			String method = classN.substring(p + 1);

			classN = classN.substring(0, p);

			int index = _cp.addMethodref(classN, method, sigVal);

			ih = _il.append(new INVOKEVIRTUAL(index));

		} else if(code.compareTo("invokespecial") == 0) {

			// Only the form with the class, the method name and the descriptor as three separate
			// tokens.
			_expected(code, 4, tokens.size());
			String classname = tokens.get(1).toString();
			String methodname = tokens.get(2).toString();
			String methodsig = tokens.get(3).toString();

			int index = _cp.addMethodref(classname, methodname, methodsig);

			ih = _il.append(new INVOKESPECIAL(index));

		} else if(code.compareTo("invokestatic") == 0) {

			String classname, methodname, methodsig;

			_expected(code, 3, tokens.size());
			// This splits at the first dot, so the class part cannot contain a dot. For example,
			// Math.abs gives class Math and method abs.
			int p = tokens.get(1).toString().indexOf(".");
			classname = tokens.get(1).toString();
			String lib = classname.substring(0, p);
			methodsig = tokens.get(2).toString();

			methodname = classname.substring(p + 1);
			int index = _cp.addMethodref(lib, methodname, methodsig);
			ih = _il.append(new INVOKESTATIC(index));

		} else if(code.compareTo("getfield") == 0) {

			Integer iObj;
			_expected(code, 2, tokens.size());
			iObj = (Integer) _symTbl.get(tokens.get(1).toString());
			if(iObj == null) {
				_error("Expected variable name and got: " + tokens.get(1).toString());
			}

			ih = _il.append(new GETFIELD(iObj.intValue()));

		} else if(code.compareTo("putfield") == 0) {

			Integer iObj;
			_expected(code, 2, tokens.size());
			iObj = (Integer) _symTbl.get(tokens.get(1).toString());

			if(iObj == null) {
				_error("Expected variable name and got: " + tokens.get(1).toString());
			}

			ih = _il.append(new PUTFIELD(iObj.intValue()));

		} else if(code.compareTo("return") == 0) {

			_expected(code, 1, tokens.size());
			ih = _il.append(RETURN);

		} else if(code.compareTo("new") == 0) {
			_expected(code, 2, tokens.size());

			String name = tokens.get(1).toString();
			int ind = _cp.addClass(name);

			ih = _il.append(new NEW(ind));

		} else if(code.compareTo("this") == 0) {

			// this and dup take no arguments, and their token count is not checked, so extra
			// tokens are ignored.
			ih = _il.append(THIS);

		} else if(code.compareTo("dup") == 0) {
			ih = _il.append(DUP);

		} else if(code.compareTo("goto") == 0) {
			_expected(code, 2, tokens.size());
			String name = tokens.get(1).toString();

			// There is a forward jump and the destination
			// instruction has not been coded yet
			InstructionHandle jmp = (InstructionHandle) _gotoTbl.get(name);

			if(jmp == null) {

				GOTO g = new GOTO(null);
				ih = _il.append(g);

				LinkedList jh = (LinkedList) _nullTbl.get(name);

				if(jh == null) {
					jh = new LinkedList();
				}

				// Several forward branches can wait on the same label, so they accumulate in one
				// list per label.
				jh.add(g);
				_nullTbl.put(name, jh);

			} else {
				// No forward jump
				ih = _il.append(new GOTO(jmp));
			}

		} else if(code.compareTo("if_icmplt") == 0) {
			_expected(code, 2, tokens.size());
			String name = tokens.get(1).toString();

			// There is a forward jump and the destination
			// instruction has not been coded yet
			InstructionHandle jmp = (InstructionHandle) _gotoTbl.get(name);

			if(jmp == null) {

				IF_ICMPLT g = new IF_ICMPLT(null);
				ih = _il.append(g);

				LinkedList jh = (LinkedList) _nullTbl.get(name);

				if(jh == null) {
					jh = new LinkedList();
				}

				jh.add(g);
				_nullTbl.put(name, jh);

			} else {
				// No forward jump
				ih = _il.append(new IF_ICMPLT(jmp));
			}

		} else if(code.compareTo("if_icmpgt") == 0) {
			_expected(code, 2, tokens.size());
			String name = tokens.get(1).toString();

			// There is a forward jump and the destination
			// instruction has not been coded yet
			InstructionHandle jmp = (InstructionHandle) _gotoTbl.get(name);

			if(jmp == null) {

				IF_ICMPGT g = new IF_ICMPGT(null);
				ih = _il.append(g);

				LinkedList jh = (LinkedList) _nullTbl.get(name);

				if(jh == null) {
					jh = new LinkedList();
				}

				jh.add(g);
				_nullTbl.put(name, jh);

			} else {
				// No forward jump
				ih = _il.append(new IF_ICMPGT(jmp));
			}

		} else if(code.compareTo("if_icmplteq") == 0) {
			// The assembler mnemonics if_icmplteq, if_icmpgteq and if_icmpneq map to the JVM's
			// IF_ICMPLE, IF_ICMPGE and IF_ICMPNE.
			_expected(code, 2, tokens.size());
			String name = tokens.get(1).toString();

			// There is a forward jump and the destination
			// instruction has not been coded yet
			InstructionHandle jmp = (InstructionHandle) _gotoTbl.get(name);

			if(jmp == null) {

				IF_ICMPLE g = new IF_ICMPLE(null);
				ih = _il.append(g);

				LinkedList jh = (LinkedList) _nullTbl.get(name);

				if(jh == null) {
					jh = new LinkedList();
				}

				jh.add(g);
				_nullTbl.put(name, jh);

			} else {
				// No forward jump
				ih = _il.append(new IF_ICMPLE(jmp));
			}

		} else if(code.compareTo("if_icmpgteq") == 0) {
			_expected(code, 2, tokens.size());
			String name = tokens.get(1).toString();

			// There is a forward jump and the destination
			// instruction has not been coded yet
			InstructionHandle jmp = (InstructionHandle) _gotoTbl.get(name);

			if(jmp == null) {

				IF_ICMPGE g = new IF_ICMPGE(null);
				ih = _il.append(g);

				LinkedList jh = (LinkedList) _nullTbl.get(name);

				if(jh == null) {
					jh = new LinkedList();
				}

				jh.add(g);
				_nullTbl.put(name, jh);

			} else {
				// No forward jump
				ih = _il.append(new IF_ICMPGE(jmp));
			}

		} else if(code.compareTo("if_icmpeq") == 0) {
			_expected(code, 2, tokens.size());
			String name = tokens.get(1).toString();

			// There is a forward jump and the destination
			// instruction has not been coded yet
			InstructionHandle jmp = (InstructionHandle) _gotoTbl.get(name);

			if(jmp == null) {

				IF_ICMPEQ g = new IF_ICMPEQ(null);
				ih = _il.append(g);

				LinkedList jh = (LinkedList) _nullTbl.get(name);

				if(jh == null) {
					jh = new LinkedList();
				}

				jh.add(g);
				_nullTbl.put(name, jh);

			} else {
				// No forward jump
				ih = _il.append(new IF_ICMPEQ(jmp));
			}

		} else if(code.compareTo("if_icmpneq") == 0) {
			_expected(code, 2, tokens.size());
			String name = tokens.get(1).toString();

			// There is a forward jump and the destination
			// instruction has not been coded yet
			InstructionHandle jmp = (InstructionHandle) _gotoTbl.get(name);

			if(jmp == null) {

				IF_ICMPNE g = new IF_ICMPNE(null);
				ih = _il.append(g);

				LinkedList jh = (LinkedList) _nullTbl.get(name);

				if(jh == null) {
					jh = new LinkedList();
				}

				jh.add(g);
				_nullTbl.put(name, jh);

			} else {
				// No forward jump
				ih = _il.append(new IF_ICMPNE(jmp));
			}

		} else if(code.compareTo("if_acmpeq") == 0) {
			_expected(code, 2, tokens.size());
			String name = tokens.get(1).toString();

			// There is a forward jump and the destination
			// instruction has not been coded yet
			InstructionHandle jmp = (InstructionHandle) _gotoTbl.get(name);

			if(jmp == null) {

				IF_ACMPEQ g = new IF_ACMPEQ(null);
				ih = _il.append(g);

				LinkedList jh = (LinkedList) _nullTbl.get(name);

				if(jh == null) {
					jh = new LinkedList();
				}

				jh.add(g);
				_nullTbl.put(name, jh);

			} else {
				// No forward jump
				ih = _il.append(new IF_ACMPEQ(jmp));
			}

		} else if(code.compareTo("aconst_null") == 0) {
			ih = _il.append(new ACONST_NULL());

		} else {
			// No match, error
			_error("Unknown instruction: " + code);
		}

		// If there is a valid label, then add that label
		// to the goto table and add the instruction handle
		if((label != null) && (ih != null)) {

			// A goto (branch instruction) precedes this
			// label and this is a forward jump.
			LinkedList branchList = (LinkedList) _nullTbl.get(label);
			// Patches every queued forward branch to this instruction. Recording the label in
			// _gotoTbl afterwards makes later branches to it take the backward path instead.
			if(branchList != null) {
				Iterator iterator = branchList.iterator();
				BranchInstruction obj;
				while(iterator.hasNext()) {
					obj = (BranchInstruction) iterator.next();
					obj.setTarget(ih);
				}

			}

			// This allows all the forward branches to be
			// resolved down stream
			_gotoTbl.put(label, ih);
		}

	}

	/**
	 * Code the data symbol
	 * 
	 * @param codeLine
	 *            is the trimmed string containing the data type and identifier
	 */
	private void _codeData(String codeLine) {

		// A declaration is exactly two space-separated tokens. "int" maps to the int type, and any
		// other word is taken as a class name. The slot number comes from the method generator and
		// is recorded for later load and store lines.
		StringTokenizer st = new StringTokenizer(codeLine, " ");
		LinkedList tokens = new LinkedList();

		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}

		if(tokens.size() != 2) {
			_error("Data can only be: <type name> <id>");
		}

		String type = tokens.get(0).toString();
		String name = tokens.get(1).toString();

		// Symbol name must not be in symbol table
		if(_symTbl.get(name) != null) {
			// A name already used by an argument, "this", an earlier local or a fieldref alias is
			// rejected.
			_error(name + ": is in already in the symbol table.");
		}

		if(type.compareTo("int") == 0) {
			_lg = _mg.addLocalVariable(name, Type.INT, null, null);
		} else {
			// type holds the type name
			_lg = _mg.addLocalVariable(name, new ObjectType(type),
					null, null);
		}

		// Add the local variable name and index to the symbol table
		int index = _lg.getIndex();
		_symTbl.put(name, new Integer(index));

	}

	/**
	 * Print error message on the console and exit
	 */
	private void _error(String s) {
		// Reports the source line of the entry at _linenoIndex, not the index itself, because
		// blank and ';' lines were dropped when loading. It always ends the process with status 1
		// and never returns. Callers rely on that, for example by calling intValue() straight
		// after a null check that reports an error.
		// An empty program has no line to report.
		if(_linenoIndex < _lineno.size()) {
			System.err.println("line number: "
					+ ((Integer) _lineno.get(_linenoIndex)).intValue());
		}
		System.err.println(s);

		System.exit(1);
	}

	/**
	 * Code the differnet elements into the java class
	 */
	private void _loadCodeIntoClass() {

		String codeLine;
		Iterator iterator;

		// Used to set max stack when the actual method is build
		int maxStack = 0;

		// The five header lines were already parsed by the constructor, so they are skipped here
		// without being looked at.
		iterator = _code.iterator();

		// Skip the first fields
		// class <name>
		// Access
		// Modifiers
		// Base Class
		// Interface

		for(int i = 0; (iterator.hasNext()) && (i < 5); i++) {
			codeLine = iterator.next().toString();
		}

		// Look for fields or methods
		while(iterator.hasNext()) {

			codeLine = iterator.next().toString();
			// Every next() on the iterator is paired with one increment, so _linenoIndex stays the
			// _code index of the line being handled. The header skip above does not increment,
			// because the constructor leaves _linenoIndex at 4 and this increment moves it to 5
			// before the first body line.
			_linenoIndex++;

			if(codeLine.indexOf(".method ") == 0) {

				/*
				 * The format of a method
				 * 
				 * .method <name>
				 * .maxStack <int>
				 * .access <public, private, or protected>
				 * .modifiers <the order of these modifiers does not matter>
				 * .signature <method signature>
				 * .args <argument names>
				 * .data
				 * <type> <name> (local data)
				 * .code
				 * [label] <instruction> [arguments]
				 * .end
				 */

				String name;
				int modifiers;
				int ind;
				String accessStr;
				String modifiersStr;
				Type argTypes[];
				Type returnType;
				String signatureStr;
				String[] argTypeNames;

				// Labels, locals, arguments and fieldref aliases are all per method. A new method
				// starts with empty tables, so aliases must be declared again in each method.
				_symTbl = new Hashtable();
				_gotoTbl = new Hashtable();
				_nullTbl = new Hashtable();

				// Get the method name
				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					_error("Expected method name!");
				}
				// Only the position of each directive line is used; the directive word itself is
				// never checked. This holds for the .maxStack, .access, .modifiers, .signature and
				// .args lines, while .data, .code and .end are matched exactly.
				name = codeLine.substring(ind).trim();

				// Get the maxStack method option
				if(!iterator.hasNext()) {
					_error("Expected: .maxStack");
				}
				codeLine = iterator.next().toString();
				_linenoIndex++;

				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					_error("Expected integer for maxStack method opiton!");
				}
				// signatureStr only holds the .maxStack text here; it is overwritten by the real
				// signature further down.
				signatureStr = codeLine.substring(ind).trim();

				// Parse the int value
				try {
					maxStack = Integer.parseInt(signatureStr);
				} catch(NumberFormatException e) {
					_error(".maxStack must have an integer argument!");
				}

				// Handle access
				if(!iterator.hasNext()) {
					_error("Expected: .access");
				}
				codeLine = iterator.next().toString();
				_linenoIndex++;

				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					accessStr = "";
				} else {
					accessStr = codeLine.substring(ind).trim();
				}

				// Handle modifiers
				if(!iterator.hasNext()) {
					_error("Expected .modifiers");
				}

				codeLine = iterator.next().toString();
				_linenoIndex++;

				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					modifiersStr = "";
				} else {
					modifiersStr = codeLine.substring(ind).trim();
				}

				modifiers = _getModifiers(accessStr, modifiersStr, _METHOD);

				// Handle signature
				if(!iterator.hasNext()) {
					_error("Expected: .signature");
				}

				codeLine = iterator.next().toString();
				_linenoIndex++;

				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					_error("Expected: method signature");
				}
				signatureStr = codeLine.substring(ind).trim();

				// Get return type and arrays of argument types from
				// the method signature before class gen
				returnType = Type.getReturnType(signatureStr);
				// The signature is a JVM method descriptor. For example, "(ILjava/lang/String;)V"
				// gives argument types int and String and return type void.
				argTypes = Type.getArgumentTypes(signatureStr);

				// Look for arguments
				if(!iterator.hasNext()) {
					_error("Expected: .args");
				}

				codeLine = iterator.next().toString();
				_linenoIndex++;

				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					codeLine = "";
				} else {
					codeLine = codeLine.substring(ind).trim();
				}

				// Argument list
				StringTokenizer st = new StringTokenizer(codeLine,
						" ,");
				LinkedList tokens = new LinkedList();
				while (st.hasMoreTokens()) {
					tokens.add(st.nextToken());
				}
				// Argument names become local slots in signature order. A static method starts at
				// slot 0; an instance method starts at slot 1, because slot 0 holds "this". A long
				// or double argument takes two slots.
				argTypeNames = new String[tokens.size()];
				int slot = 0;

				// place the argument names in the symbol table
				for(int i = 0; i < argTypeNames.length; i++) {
					argTypeNames[i] = tokens.get(i).toString();
					if((modifiers & ACC_STATIC) == ACC_STATIC) {
						_symTbl.put(argTypeNames[i],
								new Integer(slot));
					} else {
						_symTbl.put(argTypeNames[i],
								new Integer(slot + 1));
					}
					slot += argTypes[i].getSize();
				}

				/*
				 * The slot zero is the "this" pointer and slot 1 begins the
				 * argument list.
				 */

				// Generated code will use the this pointer
				// To access the data members of the class
				if((modifiers & ACC_STATIC) != ACC_STATIC) {
					_symTbl.put("this", new Integer(0));
				}

				// Create the method generator for this method
				_il = new InstructionList();
				_mg = new MethodGen(modifiers, returnType, argTypes,
						argTypeNames, name, _className, _il, _cp);

				// Look for .data for local data
				if(!iterator.hasNext()) {
					_error("Expected: .data");
				}

				codeLine = iterator.next().toString();
				_linenoIndex++;

				// If the line after .args is not exactly ".data", that line is consumed and the
				// method is finished with an empty instruction list.
				if(codeLine.compareTo(".data") == 0) {

					// Now handle .data local variables in this method
					while(iterator.hasNext()) {
						codeLine = iterator.next().toString();

						_linenoIndex++;

						// Every line between .data and .code is a local variable declaration;
						// every line between .code and .end is an instruction.
						if(codeLine.compareTo(".code") == 0) {

							// Now get all instruction and look for .end
							// indicating the end of the method
							while(iterator.hasNext()) {
								codeLine = iterator.next().toString();
								_linenoIndex++;

								if(codeLine.compareTo(".end") == 0) {
									break;
								}

								// Send the instruction to the byte code translator
								_codeInstruction(codeLine);
							}
							break;
						}

						_codeData(codeLine);

					}
				}

				// Finish off the method
				_mg.setMaxStack(maxStack);
				_cg.addMethod(_mg.getMethod());

			} else if(codeLine.indexOf(".field ") == 0) {

				/*
				 * The format of a field
				 * 
				 * .field <name>
				 * .access <public, private, or protected>
				 * .modifiers <the order of these modifiers does not matter>
				 * .type <type signature>
				 */

				int modifiers;
				int ind;
				String name;
				String accessStr;
				String modifiersStr;
				String fieldType;
				FieldGen fg;

				// Get the field name
				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					_error("Expected filed name!");
				}
				name = codeLine.substring(ind).trim();

				// Handle access
				if(!iterator.hasNext()) {
					_error("Expected .access");
				}
				codeLine = iterator.next().toString();
				_linenoIndex++;

				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					accessStr = "";
				} else {
					accessStr = codeLine.substring(ind).trim();
				}

				// Handle modifiers
				if(!iterator.hasNext()) {
					_error("Expected .modifiers");
				}

				codeLine = iterator.next().toString();
				_linenoIndex++;

				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					modifiersStr = "";
				} else {
					modifiersStr = codeLine.substring(ind).trim();
				}

				// get modifiers as a single int
				modifiers = _getModifiers(accessStr, modifiersStr, _FIELD);

				if(!iterator.hasNext()) {
					_error("Expected: .type");
				}

				codeLine = iterator.next().toString();
				_linenoIndex++;

				ind = codeLine.indexOf(' ');
				if(ind < 0) {
					_error("Expected a type name!");
				}

				fieldType = codeLine.substring(ind).trim();

				// The type is a field descriptor such as "I" or "Ljava/lang/String;", not a Java
				// type name.
				fg = new FieldGen(modifiers, Type.getType(fieldType),
						name, _cp);

				_cg.addField(fg.getField());

			} else {
				_error("expected .method or .field got: " + codeLine);
			}
		}

	}

	/**
	 * Build the modifier interger
	 * 
	 * @param accessStr
	 *            method access
	 * @param modifiersStr
	 *            method, field, or class modifier
	 * @param c
	 *            used to set optional modifiers depending on the element type
	 * @return combined modifier masks
	 */
	private int _getModifiers(String accessStr, String modifiersStr,
			int c) {

		// The access word must be public, private, protected or empty, where empty sets no access
		// flag. Modifiers are checked against the element kind: abstract and native only for
		// methods, super only for classes, and transient and volatile only for fields. For
		// example, "public" with "static final" gives 0x0001 | 0x0008 | 0x0010 = 0x0019.
		int modifiers = 0;
		String modifier;

		if(accessStr.compareTo("public") == 0) {
			modifiers |= ACC_PUBLIC;
		} else if(accessStr.compareTo("private") == 0) {
			modifiers |= ACC_PRIVATE;
		} else if(accessStr.compareTo("protected") == 0) {
			modifiers |= ACC_PROTECTED;
		} else if(accessStr.length() != 0) {
			_error("Bad access code!");
		}

		StringTokenizer tokens = new StringTokenizer(modifiersStr, " ");

		while (tokens.hasMoreTokens()) {

			modifier = tokens.nextToken();

			// Common item for class, fields, and methods
			if(modifier.compareTo("static") == 0) {
				modifiers |= ACC_STATIC;
			} else if((modifier.compareTo("abstract") == 0) && (c == _METHOD)) {
				modifiers |= ACC_ABSTRACT;
			} else if(modifier.compareTo("final") == 0) {
				modifiers |= ACC_FINAL;
			} else if((modifier.compareTo("native") == 0) && (c == _METHOD)) {
				modifiers |= ACC_NATIVE;
			} else if((modifier.compareTo("super") == 0) && (c == _CLASS)) {
				modifiers |= ACC_SUPER;
			} else if(modifier.compareTo("strict") == 0) {
				modifiers |= ACC_STRICT;
			} else if(modifier.compareTo("synchronized") == 0) {
				modifiers |= ACC_SYNCHRONIZED;
			} else if((modifier.compareTo("transient") == 0) && (c == _FIELD)) {
				modifiers |= ACC_TRANSIENT;
			} else if((modifier.compareTo("volatile") == 0) && (c == _FIELD)) {
				modifiers |= ACC_VOLATILE;
			} else {
				_error("Bad modifier: \"" + modifier + "\"");
			}
		}

		return modifiers;
	}

	/**
	 * Constructor
	 */
	public asm(String fileName) throws IOException {

		/*
		 * The format of the source code.
		 * 
		 * <keyword> <class name>
		 * <keyword> <public, private, or protected>
		 * <keyword> <modifiers, in any order>
		 * <keyword> <base class>
		 * <keyword> [interface 1] [... interface n]
		 * 
		 * followed by any number of .method and .field blocks.
		 */

		_fileName = fileName;

		String codeLine;

		_br = new BufferedReader(new FileReader(_fileName));
		_code = new LinkedList();
		_lineno = new LinkedList();

		// Read in the code
		_loadCode();
		_br.close();

		int modifiers;
		int ind;
		int ind1;

		String accessStr;
		String superClass;
		String modifiersStr;
		String[] interfaceNames;

		_linenoIndex = 0;
		if(_code.size() == 0) {
			_error("Empty program!");
		}

		// <class> <class name>
		_className = _code.get(_linenoIndex).toString();

		_linenoIndex++;

		// The class name is the last space-separated word of the first line, so the keyword in
		// front of it is never checked.
		ind = _className.lastIndexOf(' ');
		_className = _className.substring(ind + 1);

		// <access> <public, private, protected>
		codeLine = _code.get(1).toString();
		ind1 = codeLine.indexOf(' ');

		// Unlike the method parser, an access line with no space is taken whole as the access
		// word, so a bare "public" line is accepted.
		if(ind1 >= 0) {
			accessStr = codeLine.substring(ind1).trim();
		} else {
			accessStr = codeLine;
		}

		codeLine = _code.get(2).toString();
		ind1 = codeLine.indexOf(' ');

		if(ind1 >= 0) {
			modifiersStr = codeLine.substring(ind1).trim();
		} else {
			modifiersStr = "";
		}

		// Build up the access and modifier flags, each checked on its own line
		modifiers = _getModifiers(accessStr, "", _CLASS);
		_linenoIndex = 2;
		modifiers |= _getModifiers("", modifiersStr, _CLASS);

		// <base class>
		codeLine = _code.get(3).toString();
		ind1 = codeLine.indexOf(' ');

		// Points the error report at the base class line.
		_linenoIndex = 3;
		if(ind1 >= 0) {
			superClass = codeLine.substring(ind1).trim();
		} else {
			_error("New class must have a base class!");
			superClass = "";
		}

		// <interface 1> [... interface n]
		codeLine = _code.get(4).toString();
		ind1 = codeLine.indexOf(' ');

		if(ind1 >= 0) {
			// There can be an arbitrary number of interface names.
			codeLine = codeLine.substring(ind1).trim();
			StringTokenizer st = new StringTokenizer(codeLine, " ");
			LinkedList tokens = new LinkedList();

			while (st.hasMoreTokens()) {
				tokens.add(st.nextToken());
			}
			interfaceNames = new String[tokens.size()];
			for(int i = 0; i < tokens.size(); i++) {
				interfaceNames[i] = tokens.get(i).toString();
			}
		} else {
			// A null interface list means the class implements no interfaces.
			interfaceNames = null;
		}

		_linenoIndex++;
		_cg = new ClassGen(_className, superClass, _fileName,
				modifiers, interfaceNames);
		// One constant pool, owned by the class generator, is shared by every field and method of
		// the class.
		_cp = _cg.getConstantPool(); // cg creates constant pool

		// Make the program
		_loadCodeIntoClass();

		// Generate the constructor
		_cg.addEmptyConstructor(ACC_PUBLIC);

		// Cleanup; a class of fields alone has no instruction list
		if(_il != null) {
			_il.dispose();
		}

		// Write the byte code to the file
		try {
			// The class file is named after the class and written to the current directory.
			_cg.getJavaClass().dump(_className + ".class");
		} catch(IOException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}

	}

	/**
	 * Assemble the assembly file
	 */
	public static void main(String[] argv) {
		if(argv.length != 1) {
			System.err.println("Usage: asm <asm file name>");
			System.exit(1);
		}

		// Errors found by the assembler end the process inside _error. This catch covers I/O
		// failures and exceptions raised while building the class.
		try {
			new asm(argv[0]);
		} catch(Throwable t) {
			System.err.println("Unable to assemble file!");
			System.err.println("Message: " + t.getMessage());
			t.printStackTrace();
			System.exit(1);
		}
	}
}
