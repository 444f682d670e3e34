/*
 * Reads a compiled class file with BCEL and writes a text assembly listing of it, with debug
 * traces on standard output. main parses the class named by the first argument and opens the
 * output file named by the second. It writes a fixed class header, one block per field, then one
 * block per method. For a method with bytecode it builds a .data section from the local variable
 * table or a stack-size count, then decodes the raw code bytes in order through an if-else chain
 * over the byte constants below. The small static helpers format type names, method references,
 * signature counts and newarray type codes for that loop. An opcode with no branch stops the
 * process with status 1.
 */
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Code;
import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.InstructionConstants;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.Type;

/**
 * The byte fields declared here hide any same-named constants inherited from InstructionConstants,
 * so every comparison in main is against these plain byte values, not BCEL instruction objects.
 */
public class dis_asm implements InstructionConstants
{
	/**
	 * Each value is compared with a signed byte from the code array, so opcodes above 127 are
	 * written as negative numbers; for example NEWARRAY's -68 is 256 - 68 = 188, or 0xBC.
	 */
	public static final byte ACONST_NULL    = 1;

	public static final byte BASTORE    = 84;
	public static final byte BALOAD    = 51;

	public static final byte DALOAD    = 49;
	public static final byte DASTORE    = 82;
	public static final byte FASTORE    = 81;
	public static final byte FALOAD    = 48;
	public static final byte SASTORE    = 86;
	public static final byte SALOAD    = 53;
	public static final byte CASTORE    = 85;
	public static final byte CALOAD    = 52;

	public static final byte LASTORE    = 80;
	public static final byte LALOAD    = 47;

	public static final byte AALOAD    = 50;
	public static final byte AASTORE    = 83;
	public static final byte NEWARRAY    = -68;
	public static final byte ANEWARRAY    = -67;
	public static final byte ARRAYLENGTH    = -66;

	public static final byte IASTORE    = 79;
	public static final byte IALOAD    = 46;

	public static final byte I2L    = -123;
	public static final byte I2F    = -122;
	public static final byte I2D    = -121;

	public static final byte L2I    = -120;
	public static final byte L2F    = -119;
	public static final byte L2D    = -118;

	public static final byte F2I    = -117;
	public static final byte F2L    = -116;
	public static final byte F2D    = -115;

	public static final byte D2I    = -114;
	public static final byte D2L    = -113;
	public static final byte D2F    = -112;

	public static final byte I2B    = -111;
	public static final byte I2C    = -110;
	public static final byte I2S    = -109;

	public static final byte DCMPG    = -104;
	public static final byte DCMPL    = -105;

	public static final byte FCMPG    = -106;
	public static final byte FCMPL    = -107;
	public static final byte LCMP    = -108;

	public static final byte IFEQ    = -103;
	public static final byte IFNE    = -102;
	public static final byte IFLT    = -101;
	public static final byte IFGE    = -100;
	public static final byte IFGT    = -99;
	public static final byte IFLE    = -98;
	public static final byte IFNONNULL    = -57;
	public static final byte IFNULL    = -58;

	public static final byte LSHL    = 121;
	public static final byte LSHR    = 123;

	public static final byte LOR    = -127;
	public static final byte LAND    = 127;
	public static final byte LXOR    = -125;

	public static final byte LCONST_0    = 9;
	public static final byte LCONST_1    = 10;

	public static final byte ISHL    = 120;
	public static final byte ISHR    = 122;

	public static final byte IOR    = -128;
	public static final byte IAND    = 126;
	public static final byte IXOR    = -126;

	public static final byte DADD       = 99;
	public static final byte DSUB       = 103;
	public static final byte DMUL       = 107;
	public static final byte DDIV       = 111;
	public static final byte DREM       = 115;
	public static final byte DNEG       = 119;

	public static final byte DLOAD_3    = 41;
	public static final byte DLOAD_2    = 40;
	public static final byte DLOAD_1    = 39;
	public static final byte DLOAD_0    = 38;
	public static final byte DLOAD      = 24;

	public static final byte DSTORE_3    = 74;
	public static final byte DSTORE_2    = 73;
	public static final byte DSTORE_1    = 72;
	public static final byte DSTORE_0    = 71;
	public static final byte DSTORE      = 57;

	public static final byte LADD       = 97;
	public static final byte LSUB       = 101;
	public static final byte LMUL       = 105;
	public static final byte LDIV       = 109;
	public static final byte LREM       = 113;
	public static final byte LNEG       = 117;

	public static final byte LDC2_W     =  20; // Push long or double constant from constant pool
	public static final byte LLOAD_3    = 33;
	public static final byte LLOAD_2    = 32;
	public static final byte LLOAD_1    = 31;
	public static final byte LLOAD_0    = 30;
	public static final byte LLOAD      = 22;

	public static final byte LSTORE_3    = 66;
	public static final byte LSTORE_2    = 65;
	public static final byte LSTORE_1    = 64;
	public static final byte LSTORE_0    = 63;
	public static final byte LSTORE      = 55;

	/**
	 * The (byte) cast turns 0xb1, which is 177, into 177 - 256 = -79, the same signed form the
	 * negative literals use.
	 */
	public static final byte RETURN     =  (byte) 0xb1;

	public static final byte POP        = 87;

	public static final byte IPUSH        = 16;
	public static final byte LDC        = 18;
	public static final byte ICONST        = 4;
	public static final byte ICONST_0        = 3;
	public static final byte ICONST_1        = 4;
	public static final byte ICONST_2        = 5;
	public static final byte ICONST_3        = 6;
	public static final byte ICONST_4        = 7;
	public static final byte ICONST_5        = 8;

	public static final byte ISTORE_3        = 62;
	public static final byte ISTORE_2        = 61;
	public static final byte ISTORE_1        = 60;
	public static final byte ISTORE_0        = 59;
	public static final byte ISTORE        = 54;

	public static final byte ILOAD_3        = 29;
	public static final byte ILOAD_2        = 28;
	public static final byte ILOAD_1        = 27;
	public static final byte ILOAD_0        = 26;
	public static final byte ILOAD        = 21;

	public static final byte ALOAD        = 25;
	public static final byte ALOAD_0     = 42;
	public static final byte ALOAD_1     = 43;
	public static final byte ALOAD_2     = 44;
	public static final byte ALOAD_3     = 45;

	public static final byte ASTORE               =      58;
	public static final byte ASTORE_0             =      75;
	public static final byte ASTORE_1             =      76;
	public static final byte ASTORE_2             =      77;
	public static final byte ASTORE_3             =      78;

	public static final byte IADD        =     96;
	public static final byte ISUB        =     100;
	public static final byte IMUL        =     104;
	public static final byte IDIV        =     108;
	public static final byte IREM        =     112;
	public static final byte INEG        =     116;

	public static final byte IF_ACMPEQ        =     -91;
	public static final byte IF_ACMPNE        =     -90;
	public static final byte IF_ICMPEQ        =     -97;
	public static final byte IF_ICMPNE        =     -96;
	public static final byte IF_ICMPLT        =     -95;
	public static final byte IF_ICMPGE        =     -94;
	public static final byte IF_ICMPGT        =     -93;
	public static final byte IF_ICMPLE        =     -92;

	public static final byte GOTO        =     -89;

	public static final byte INVOKESTATIC        =     -72;
	public static final byte INVOKEVIRTUAL        =     -74;
	public static final byte INVOKESPECIAL        =     -73;

	/**
	 * 0x84 is 132, which the cast stores as -124.
	 */
	public static final byte IINC       = (byte) 0x84;

	/**
	 * 0xbb is 187, which the cast stores as -69.
	 */
	public static final byte NEW        =(byte) 0xbb;
	public static final byte DUP        =89;
	public static final byte PUTFIELD        =-75;
	public static final byte GETFIELD        =-76;
	public static final byte GETSTATIC        =-78;
	public static final byte PUTSTATIC        =-77;

	public static final byte FLOAD        = 23;
	public static final byte FLOAD_0        = 34;
	public static final byte FLOAD_1        = 35;
	public static final byte FLOAD_2        = 36;
	public static final byte FLOAD_3        = 37;

	public static final byte FSTORE        = 56;
	public static final byte FSTORE_0        = 67;
	public static final byte FSTORE_1        = 68;
	public static final byte FSTORE_2        = 69;
	public static final byte FSTORE_3        = 70;

	public static final byte FADD        =98;
	public static final byte FSUB        =102;
	public static final byte FMUL        =106;
	public static final byte FDIV        =110;
	public static final byte FREM        =114;
	public static final byte FNEG        =118;

	/**
	 * Only the descriptor "I" is rewritten, to "int"; every other descriptor, such as "J" or
	 * "Ljava/lang/String;", comes back unchanged. main uses it for the local declarations in
	 * .data.
	 */
	public static String toTypeName (String the_type)
	{
		if (the_type.equals("I"))
		{
			return "int";
		}
		else
		{
			return the_type;
		}
	}
	/**
	 * Splits the text on spaces and keeps only the first two tokens joined by one space; for "a.b
	 * (I)V extra" the result is "a.b (I)V". With fewer than two tokens the result is the empty
	 * string.
	 */
	public static String toASM (String the_args)
	{
		// Starting empty means any input without a second token returns "" rather than null.
		String result = new String();

		StringTokenizer st = new StringTokenizer (the_args, " ");

		if (st.hasMoreTokens())
		{
			String method_name = st.nextToken();
			if (st.hasMoreTokens())
			{
				String signature = st.nextToken();
				result = method_name + " " + signature;
			}
		}
		return result;
	}
	/**
	 * Counts ';' characters, and each object type descriptor ends with one.
	 * "(Ljava/lang/String;I)V" gives 1, because primitives add nothing. An object return type also
	 * counts, so "()Ljava/lang/String;" gives 1. main adds this count to the maximum stack size.
	 */
	public static int count_param (String arg)
	{
		int result = 0;
		int j;
		for (j = 0; j < arg.length(); j++)
		{
			if (arg.charAt(j) == ';')
				result++;
		}
		return result;
	}
	// Maps the newarray element type code to its type name
	public static String get_type (int type)
	{
		String temp = "";
		// The codes are the newarray element type operand values; for example 10 gives "int" and 4
		// gives "boolean".
		switch (type) {
		case 4:
			temp = "boolean";
			break;
		case 5:
			temp = "char";
			break;
		case 6:
			temp = "float";
			break;
		case 7:
			temp = "double";
			break;
		case 8:
			temp = "byte";
			break;
		case 9:
			temp = "short";
			break;
		case 10:
			temp = "int";
			break;
		case 11:
			temp = "long";
			break;
		// Any type code outside 4 to 11 yields "unknown" rather than an error.
		default:
			temp = "unknown";
			break;
		}
		return temp;
	}
	public static void main (String args[]) throws Exception
	{
		// args[0] is the class file path and args[1] the output path. A missing argument throws
		// ArrayIndexOutOfBoundsException, and parse errors propagate out of main through its
		// throws clause.
		ClassParser parser = new ClassParser(args[0]);
		JavaClass jc = parser.parse();
		// This single constant pool serves every operand lookup in the decode loop below.
		ConstantPool cp = jc.getConstantPool();

		// Progress lines on stdout, such as this one and the METHOD lines, are separate from the
		// listing written to out.
		System.out.println("CLASS_NAME: " + jc.getClassName());
		System.out.flush();
		Method methods[] = jc.getMethods();
		Field fields[] = jc.getFields();
		// FileWriter creates or truncates the output file. The writer is closed only after the
		// last method, or early in the unknown-opcode branch.
		PrintWriter out = new PrintWriter(new FileWriter(args[1]));

		// The class header is fixed text: it is always public, with no modifiers, extends
		// java.lang.Object and lists no interfaces, whatever the parsed class declares.
		out.println(".class " + jc.getClassName());
		out.println(".access public");
		out.println("");
		out.println(".modifiers");
		out.println("");
		out.println(".extends java.lang.Object");
		out.println(".implements");
		out.println("");


		int field_num;

		// Each field gets its own block, always marked public. The type comes from BCEL's
		// Type.toString, for example "int" or "java.lang.String". Each block is flushed as soon as
		// it is written.
		for (field_num = 0; field_num < fields.length; field_num++)
		{
			String field_name = fields[field_num].getName();
			String field_type = fields[field_num].getType().toString();

			out.println(".field " + field_name);
			out.println(".access public");
			out.println(".modifiers");
			out.println(".type " + field_type);
			out.println("");
			out.flush();
		}

		for (int i = 0; i < methods.length; i++)
		{
			System.out.println("METHOD: " + methods[i].getName());
			System.out.flush();

			// getCode returns null when the method has no Code attribute, as for native or
			// abstract methods. That null case takes the stub branch.
			Code m = methods [i].getCode ();


			// The stub branch writes the same header shape as methods with code, but with empty
			// .data and .code sections.
			if (m == null)
			{
				out.println(".method " + methods[i].getName());

				// MethodGen is built over a fresh ConstantPoolGen made from cp and is used here
				// only to read the maximum stack size.
				MethodGen m_gen = new MethodGen (methods[i], jc.getClassName (),
					new ConstantPoolGen(cp));
				int stack_size = m_gen.getMaxStack ();
				stack_size += count_param(methods[i].getSignature());

				out.println(".maxStack " + stack_size);
				out.println(".access public");
				// Code-less methods are always marked static, with native added when the method is
				// native.
				if (methods[i].isNative())
					out.println(".modifiers static native");
				else
					out.println(".modifiers static");
				out.println(".signature " + methods[i].getSignature());
				out.println(".args args");
				out.println("");
				out.println("");
				out.println(".data");
				out.println(".code");

				out.println(".end");
				out.println("");

			} else
			{

				// The table is null when the class file carries no LocalVariableTable attribute;
				// the else branch below handles that case.
				LocalVariableTable local_table = m.getLocalVariableTable();
				// Only the length of this array is used: the number of declared parameters, not
				// counting any implicit this.
				Type arg_types[] =
				Type.getArgumentTypes (methods [i].getSignature());


				out.println(".method " + methods[i].getName());

				MethodGen m_gen = new MethodGen (methods[i], jc.getClassName (),
					new ConstantPoolGen(cp));
				// Example: a maximum stack of 2 with signature "([Ljava/lang/String;)V" gives 2 +
				// 1 = 3. The same value drives the temp padding in .data.
				int stack_size = m_gen.getMaxStack ();
				stack_size += count_param(methods[i].getSignature());

				out.println(".maxStack " + stack_size);
				out.println(".access public");
				// Only a method named main is marked static; every other method with code gets an
				// empty modifiers line.
				if (methods[i].getName().equals("main"))
					out.println(".modifiers static");
				else
					out.println(".modifiers");
				out.println(".signature " + methods[i].getSignature());
				out.println(".args args");
				out.println("");
				out.println("");

				out.println(".data");
				int table_length ;

				if (local_table != null)
				{
					int current_slot = 0;

					// Table entries below the argument count are treated as parameters and are not
					// declared in .data. Only the entries whose slot is arg_types.length or above are
					// listed.
					for (LocalVariable local : local_table.getLocalVariableTable())
					{
						// For example, with two declared parameters the entries in slots 0 and 1
						// are skipped and slot 2 onward is declared.
						if (local.getIndex() < arg_types.length)
							continue;
						// The slot's descriptor goes through toTypeName, so an int local is
						// written as "int i" and other types keep their raw descriptor.
						String type = toTypeName(local.getSignature());
						String name = local.getName();
						out.println("\t" + type + " " + name);
					}

					// table_length counts every entry in the table, including those skipped above,
					// and is used for the padding below.
					table_length = local_table.getTableLength ();

					// Pads with identical "int temp" lines until table_length plus the padding
					// count reaches stack_size. For example, 2 entries and a stack_size of 5 add 3
					// lines, and a table of 5 or more adds none.
					while ((table_length + current_slot) < stack_size)
					{
						out.println("\tint temp");
						current_slot++;
					}
				} else
				{
					// With no table, exactly stack_size numbered temps are declared, starting at
					// 1; a stack_size of 3 gives temp1, temp2 and temp3. table_length is reused as
					// the loop counter.
					int start_temp = 1;

					for (table_length = 0; table_length < stack_size; table_length++)
					{
						out.println("\tint temp" + start_temp);
						start_temp++;
					}
				}

				// Only a stack_size of 0 adds this declaration, and with a table present it comes
				// after any locals already listed.
				if (stack_size == 0)
					out.println("\tint the_this");

				out.println(".code");

				// Java bytes are signed, so any operand byte printed directly below shows as -128
				// to 127, and multi-byte operands must mask with 0xff.
				byte code[] = m.getCode ();
				int j = 0;

				// These three dumps of the raw bytes, BCEL's own text for the Code attribute, and
				// the separators go only to stdout, as a trace for comparing with the listing.
				System.out.println("---");
				for (j = 0; j < code.length; j++)
				{
					System.out.println(code[j]);
					System.out.flush();
				}
				System.out.println("---");
				System.out.flush();

				System.out.println(m.toString());
				System.out.flush();

				System.out.println("---");
				System.out.flush();

				// j always holds the offset of the current opcode. Each branch that reads operands
				// advances j by exactly its operand byte count, so the loop's own j++ lands on the
				// next opcode. A wrong count would make later operand bytes decode as opcodes.
				for (j = 0; j < code.length; j++)
				{

					System.out.println("code=" + code[j]);
					System.out.println("j=" + j);

					// Each label is the instruction's byte offset, the same number the branch
					// cases compute as targets, so "goto L0" refers to the line labelled L0.
					out.print("L" + j);
					out.print("\t");

					// Instructions processing
					if (code[j] == RETURN)
					{
						out.println("return");
					} else if (code[j] == POP)
					{
						out.println("pop");
					} else if (code[j] == IPUSH)
					{
						// One signed operand byte follows; a byte of 0xFF prints as -1.
						out.println("ipush " + code[j + 1]);
						j++;
					} else if (code[j] == LDC2_W)
					{
						// Two operand bytes form an unsigned big-endian pool index; bytes 0x01 and
						// 0x02 give 256 + 2 = 258. Masking each byte with 0xff stops sign
						// extension.
						Constant c = cp.getConstant (((code[j + 1] & 0xff) << 8) + (code[j + 2] & 0xff));
						out.println("ldc2_w " + cp.constantToString(c));
						j++;
						j++;
					} else if (code[j] == LDC)
					{
						// The single index byte is masked to 0 to 255 before the pool lookup.
						Constant c = cp.getConstant (code[j + 1] & 0xff);
						out.println("ldc " + cp.constantToString(c));
						j++;
					} else if (code[j] == ILOAD)
					{
						// The operand is the local slot number, written as the name temp followed
						// by the slot.
						out.println("iload temp" + code[j + 1]);
						j++;
					} else if (code[j] == IINC)
					{
						// The first operand is the slot and the second a signed increment; bytes 1
						// and -1 give "iinc temp1 -1".
						out.println("iinc temp" + code[j + 1] + " " + code[j + 2]);
						j++;
						j++;
					} else if (code[j] == GOTO)
					{
						// The high byte keeps its sign, the low byte is masked, and the cast gives
						// a signed 16-bit offset relative to this opcode. At j = 10 with bytes
						// 0xFF 0xF6, -256 + 246 = -10 and the target is L0. The target is computed
						// before j advances.
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("goto L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == DLOAD)
					{
						out.println("dload temp" + code[j + 1]);
						j++;
					} else if (code[j] == DLOAD_0)
					{
						out.println("dload_0");
					} else if (code[j] == DLOAD_1)
					{
						out.println("dload_1");
					} else if (code[j] == DLOAD_2)
					{
						out.println("dload_2");
					} else if (code[j] == DLOAD_3)
					{
						out.println("dload_3");
					} else if (code[j] == DSTORE)
					{
						out.println("dstore temp" + code[j + 1]);
						j++;
					} else if (code[j] == DSTORE_0)
					{
						out.println("dstore_0");
					} else if (code[j] == DSTORE_1)
					{
						out.println("dstore_1");
					} else if (code[j] == DSTORE_2)
					{
						out.println("dstore_2");
					} else if (code[j] == DSTORE_3)
					{
						out.println("dstore_3");
					} else if (code[j] == ISHL)
					{
						out.println("ishl");
					} else if (code[j] == ISHR)
					{
						out.println("ishr");
					} else if (code[j] == IAND)
					{
						out.println("iand");
					} else if (code[j] == IOR)
					{
						out.println("ior");
					} else if (code[j] == IXOR)
					{
						out.println("ixor");
					} else if (code[j] == DCMPG)
					{
						out.println("dcmpg");
					} else if (code[j] == DCMPL)
					{
						out.println("dcmpl");
					} else if (code[j] == FCMPG)
					{
						out.println("fcmpg");
					} else if (code[j] == FCMPL)
					{
						out.println("fcmpl");
					} else if (code[j] == LCMP)
					{
						out.println("lcmp");
					} else if (code[j] == ACONST_NULL)
					{
						out.println("aconst_null");
					} else if (code[j] == LASTORE)
					{
						out.println("lastore");
					} else if (code[j] == LALOAD)
					{
						out.println("laload");
					} else if (code[j] == BASTORE)
					{
						out.println("bastore");
					} else if (code[j] == BALOAD)
					{
						out.println("baload");
					} else if (code[j] == DASTORE)
					{
						out.println("dastore");
					} else if (code[j] == DALOAD)
					{
						out.println("daload");
					} else if (code[j] == FALOAD)
					{
						out.println("faload");
					} else if (code[j] == FASTORE)
					{
						out.println("fastore");
					} else if (code[j] == SASTORE)
					{
						out.println("sastore");
					} else if (code[j] == SALOAD)
					{
						out.println("saload");
					} else if (code[j] == CALOAD)
					{
						out.println("caload");
					} else if (code[j] == CASTORE)
					{
						out.println("castore");
					} else if (code[j] == AALOAD)
					{
						out.println("aaload");
					} else if (code[j] == AASTORE)
					{
						out.println("aastore");
					} else if (code[j] == NEWARRAY)
					{
						// The single operand is the element type code, so a byte of 10 is written
						// as "newarray int".
						out.println("newarray " + get_type (code[j + 1]));
						j++;
					} else if (code[j] == ANEWARRAY)
					{
						// The two-byte index names the element class constant, which is printed
						// through constantToString.
						int index = ((code[j + 1] & 0xff) << 8) + (code[j + 2] & 0xff);
						Constant c = cp.getConstant (index);
						out.println("anewarray " + cp.constantToString(c));
						j++;
						j++;
					} else if (code[j] == ARRAYLENGTH)
					{
						out.println("arraylength");
					} else if (code[j] == IASTORE)
					{
						out.println("iastore");
					} else if (code[j] == IALOAD)
					{
						out.println("iaload");
					} else if (code[j] == I2L)
					{
						out.println("i2l");
					} else if (code[j] == I2F)
					{
						out.println("i2f");
					} else if (code[j] == I2D)
					{
						out.println("i2d");
					} else if (code[j] == L2I)
					{
						out.println("l2i");
					} else if (code[j] == L2F)
					{
						out.println("l2f");
					} else if (code[j] == L2D)
					{
						out.println("l2d");
					} else if (code[j] == F2I)
					{
						out.println("f2i");
					} else if (code[j] == F2L)
					{
						out.println("f2l");
					} else if (code[j] == F2D)
					{
						out.println("f2d");
					} else if (code[j] == D2I)
					{
						out.println("d2i");
					} else if (code[j] == D2L)
					{
						out.println("d2l");
					} else if (code[j] == D2F)
					{
						out.println("d2f");
					} else if (code[j] == I2B)
					{
						out.println("i2b");
					} else if (code[j] == I2C)
					{
						out.println("i2c");
					} else if (code[j] == I2S)
					{
						out.println("i2s");
					} else if (code[j] == IFEQ)
					{
						// All the single-operand conditional branches use the same signed-offset
						// rule as goto, relative to the opcode's own offset.
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("ifeq L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IFNE)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("ifne L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IFLT)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("iflt L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IFGE)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("ifge L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IFGT)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("ifgt L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IFLE)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("ifle L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IFNONNULL)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("ifnonnull L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IFNULL)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("ifnull L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == LSHL)
					{
						out.println("lshl");
					} else if (code[j] == LSHR)
					{
						out.println("lshr");
					} else if (code[j] == LAND)
					{
						out.println("land");
					} else if (code[j] == LOR)
					{
						out.println("lor");
					} else if (code[j] == LXOR)
					{
						out.println("lxor");
					} else if (code[j] == LLOAD)
					{
						out.println("lload temp" + code[j + 1]);
						j++;
					} else if (code[j] == LLOAD_0)
					{
						out.println("lload_0");
					} else if (code[j] == LLOAD_1)
					{
						out.println("lload_1");
					} else if (code[j] == LLOAD_2)
					{
						out.println("lload_2");
					} else if (code[j] == LLOAD_3)
					{
						out.println("lload_3");
					} else if (code[j] == LSTORE)
					{
						out.println("lstore temp" + code[j + 1]);
						j++;
					} else if (code[j] == LSTORE_0)
					{
						out.println("lstore_0");
					} else if (code[j] == LSTORE_1)
					{
						out.println("lstore_1");
					} else if (code[j] == LSTORE_2)
					{
						out.println("lstore_2");
					} else if (code[j] == LSTORE_3)
					{
						out.println("lstore_3");
					} else if (code[j] == ILOAD_0)
					{
						// The numbered short forms of int and reference loads and stores are
						// rewritten as explicit temp names, such as "iload temp0". The long,
						// double and float short forms are written unchanged.
						out.println("iload temp0");
					} else if (code[j] == ILOAD_1)
					{
						out.println("iload temp1");
					} else if (code[j] == ILOAD_2)
					{
						out.println("iload temp2");
					} else if (code[j] == ILOAD_3)
					{
						out.println("iload temp3");
					} else if (code[j] == ASTORE_0)
					{
						out.println("astore temp0");
					} else if (code[j] == ASTORE_1)
					{
						out.println("astore temp1");
					} else if (code[j] == ASTORE_2)
					{
						out.println("astore temp2");
					} else if (code[j] == ASTORE_3)
					{
						out.println("astore temp3");
					} else if (code[j] == ISTORE_0)
					{
						out.println("istore temp0");
					} else if (code[j] == ISTORE_1)
					{
						out.println("istore temp1");
					} else if (code[j] == ISTORE_2)
					{
						out.println("istore temp2");
					} else if (code[j] == ISTORE_3)
					{
						out.println("istore temp3");
					} else if (code[j] == ISTORE)
					{
						out.println("istore temp" + code[j + 1]);
						j++;
					} else if (code[j] == ASTORE)
					{
						out.println("astore temp" + code[j + 1]);
						j++;
					} else if (code[j] == ALOAD)
					{
						out.println("aload temp" + code[j + 1]);
						j++;
					} else if (code[j] == ALOAD_0)
					{
						out.println("aload temp0");
					} else if (code[j] == ALOAD_1)
					{
						out.println("aload temp1");
					} else if (code[j] == ALOAD_2)
					{
						out.println("aload temp2");
					} else if (code[j] == ALOAD_3)
					{
						out.println("aload temp3");
					} else if (code[j] == DUP)
					{
						out.println("dup");
					} else if (code[j] == PUTSTATIC)
					{
						// Field access opcodes share the same two-byte pool index decoding, and
						// they print the field reference text that constantToString returns.
						int index = ((code[j + 1] & 0xff) << 8) + (code[j + 2] & 0xff);
						Constant c = cp.getConstant (index);
						out.println("putstatic " + cp.constantToString(c));
						j++;
						j++;
					} else if (code[j] == GETSTATIC)
					{
						int index = ((code[j + 1] & 0xff) << 8) + (code[j + 2] & 0xff);
						Constant c = cp.getConstant (index);
						out.println("getstatic " + cp.constantToString(c));
						j++;
						j++;
					} else if (code[j] == GETFIELD)
					{
						int index = ((code[j + 1] & 0xff) << 8) + (code[j + 2] & 0xff);
						Constant c = cp.getConstant (index);
						out.println("getfield " + cp.constantToString(c));
						j++;
						j++;
					} else if (code[j] == PUTFIELD)
					{
						int index = ((code[j + 1] & 0xff) << 8) + (code[j + 2] & 0xff);
						Constant c = cp.getConstant (index);
						out.println("putfield " + cp.constantToString(c));
						j++;
						j++;
					} else if (code[j] == NEW)
					{
						// new reads a two-byte class constant index in the same way as the field
						// instructions.
						int index = ((code[j + 1] & 0xff) << 8) + (code[j + 2] & 0xff);
						Constant c = cp.getConstant (index);
						out.println("new " + cp.constantToString(c));
						j++;
						j++;
					} else if (code[j] == LCONST_0)
					{
						out.println("lconst_0");
					} else if (code[j] == LCONST_1)
					{
						out.println("lconst_1");
					} else if (code[j] == ICONST_0)
					{
						// Each iconst_n is written in the same "ipush n" form the IPUSH branch
						// uses, with the constant in place of an operand byte.
						out.println("ipush 0");
					} else if (code[j] == ICONST_1)
					{
						out.println("ipush 1");
					} else if (code[j] == ICONST_2)
					{
						out.println("ipush 2");
					} else if (code[j] == ICONST_3)
					{
						out.println("ipush 3");
					} else if (code[j] == ICONST_4)
					{
						out.println("ipush 4");
					} else if (code[j] == ICONST_5)
					{
						out.println("ipush 5");
					} else if (code[j] == ICONST)
					{
						out.println("ipush " + code[j + 1]);
						j++;
					} else if (code[j] == IF_ACMPEQ)
					{
						// The two-operand compare branches use the same signed 16-bit offset rule
						// as goto.
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("if_acmpeq L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IF_ACMPNE)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("if_acmpne L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IF_ICMPEQ)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("if_icmpeq L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IF_ICMPNE)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("if_icmpne L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IF_ICMPLT)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("if_icmplt L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IF_ICMPGT)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("if_icmpgt L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IF_ICMPLE)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("if_icmple L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == IF_ICMPGE)
					{
						short offset = (short) ((code[j + 1] << 8) + (code[j + 2] & 0xff));
						out.println("if_icmpge L" + (j + offset));
						j++;
						j++;

					} else if (code[j] == LADD)
					{
						out.println("ladd");
					} else if (code[j] == LSUB)
					{
						out.println("lsub");
					} else if (code[j] == LMUL)
					{
						out.println("lmul");
					} else if (code[j] == LDIV)
					{
						out.println("ldiv");
					} else if (code[j] == LREM)
					{
						out.println("lrem");
					} else if (code[j] == LNEG)
					{
						out.println("lneg");
					} else if (code[j] == DADD)
					{
						out.println("dadd");
					} else if (code[j] == DSUB)
					{
						out.println("dsub");
					} else if (code[j] == DMUL)
					{
						out.println("dmul");
					} else if (code[j] == DDIV)
					{
						out.println("ddiv");
					} else if (code[j] == DREM)
					{
						out.println("drem");
					} else if (code[j] == DNEG)
					{
						out.println("dneg");
					} else if (code[j] == IADD)
					{
						out.println("iadd");
					} else if (code[j] == ISUB)
					{
						out.println("isub");
					} else if (code[j] == IMUL)
					{
						out.println("imul");
					} else if (code[j] == IDIV)
					{
						out.println("idiv");
					} else if (code[j] == IREM)
					{
						out.println("irem");
					} else if (code[j] == INEG)
					{
						out.println("ineg");
					} else if (code[j] == FNEG)
					{
						out.println("fneg");
					} else if (code[j] == FCMPG)
					{
						out.println("fcmpg");
					} else if (code[j] == FADD)
					{
						out.println("fadd");
					} else if (code[j] == FSUB)
					{
						out.println("fsub");
					} else if (code[j] == FMUL)
					{
						out.println("fmul");
					} else if (code[j] == FDIV)
					{
						out.println("fdiv");
					} else if (code[j] == FREM)
					{
						out.println("frem");
					} else if (code[j] == FLOAD)
					{
						out.println("fload temp" + code[j + 1]);
						j++;
					} else if (code[j] == FLOAD_0)
					{
						out.println("fload_0");
					} else if (code[j] == FLOAD_1)
					{
						out.println("fload_1");
					} else if (code[j] == FLOAD_2)
					{
						out.println("fload_2");
					} else if (code[j] == FLOAD_3)
					{
						out.println("fload_3");
					} else if (code[j] == FSTORE)
					{
						out.println("fstore temp" + code[j + 1]);
						j++;
					} else if (code[j] == FSTORE_0)
					{
						out.println("fstore_0");
					} else if (code[j] == FSTORE_1)
					{
						out.println("fstore_1");
					} else if (code[j] == FSTORE_2)
					{
						out.println("fstore_2");
					} else if (code[j] == FSTORE_3)
					{
						out.println("fstore_3");
					} else if (code[j] == INVOKESTATIC)
					{
						// Multiplying the masked high byte by 256 gives the same index as shifting
						// it left by 8, which the other cases do.
						int index = (code[j + 1] & 0xff) * 256 + (code[j + 2] & 0xff);

						// The resolved index is traced to stdout for static calls only.
						System.out.println("****************");
						System.out.println("index=" + index);
						System.out.println("****************");
						Constant c = cp.getConstant (index);
						// toASM keeps just the first two space-separated tokens of the method
						// reference text.
						out.println("invokestatic " + toASM(cp.constantToString(c)));
						j++;
						j++;
					} else if (code[j] == INVOKEVIRTUAL)
					{
						int index = (code[j + 1] & 0xff) * 256 + (code[j + 2] & 0xff);
						Constant c = cp.getConstant (index);
						out.println("invokevirtual " + toASM(cp.constantToString(c)));
						j++;
						j++;
					} else if (code[j] == INVOKESPECIAL)
					{
						// invokespecial decodes its index and formats its output exactly as the
						// other two invoke cases do.
						int index = (code[j + 1] & 0xff) * 256 + (code[j + 2] & 0xff);
						Constant c = cp.getConstant (index);
						out.println("invokespecial " + toASM(cp.constantToString(c)));
						j++;
						j++;
					} else
					{
						// An unknown opcode writes its raw byte value to the listing, closes the
						// listing, reports the failure on stdout and exits with status 1.
						out.println(code[j]);
						out.close();
						System.out.println("Bad instruciton...");
						System.out.println("end j=" + j);
						System.out.println(code[j]);
						// Nothing after the failing byte reaches the listing: not the method's
						// .end, nor any later method.
						System.exit(1);
					}
				}

				// Each method block with code ends with .end and a blank line, matching the stub
				// branch.
				out.println(".end");
				out.println("");
			}
		}
		// The listing is flushed and closed here, after every method has been written.
		System.err.println("done dis_asm...");
		out.flush();
		out.close();
	}
}
