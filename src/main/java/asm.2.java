import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.bcel.Const;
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
import org.apache.bcel.generic.IDIV;
import org.apache.bcel.generic.IF_ACMPEQ;
import org.apache.bcel.generic.IF_ICMPEQ;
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
import org.apache.bcel.generic.PUSH;
import org.apache.bcel.generic.PUTFIELD;
import org.apache.bcel.generic.Type;

public class asm implements InstructionConstants
{
   private InstructionList _il;
   private ConstantPoolGen _cp;
   private ClassGen        _cg;
   private MethodGen       _mg;
   private LocalVariableGen _lg;
   private String          _fileName;
   private String          _className;
   private BufferedReader  _br;
   /**
    * _code holds the trimmed, non-empty, non-comment source lines; _lineno holds the 1-based file
    * line of each, at the same position.
    */
   private LinkedList      _code;
   private LinkedList      _lineno;
   /**
    * Index into _lineno of the entry being assembled; every read of a _code entry must advance it
    * so _error reports the right source line.
    */
   private int             _linenoIndex;
   /**
    * Names to indexes for the current method: local variable slots from .args and .data, and
    * constant-pool field indexes from fieldref. Rebuilt for every method.
    */
   private Hashtable       _symTbl;
   /**
    * Label to the handle of the instruction it marks, used for backward branches.
    */
   private Hashtable       _gotoTbl;
   /**
    * Label to the branches appended before the label was seen, still waiting for a target.
    */
   private Hashtable       _nullTbl;

   /**
    * Kinds passed to _getModiyers, used only to gate kind-specific modifiers.
    */
   private static final int _METHOD = 1, _CONSTRUCTOR = 2, _FIELD = 3,
                            _CLASS = 4;

   /**
    * Reads the whole file; blank lines and lines whose trimmed text starts with ';' are dropped
    * but still counted, so lineNo stays the file line.
    */
   private void _loadCode() throws IOException
   {
      String temp, temp1;
      int    lineNo = 0;

      for ( ; (temp = _br.readLine()) != null; ) {
         lineNo++;

         if ( (temp1 = temp.trim()).length() != 0 && temp1.charAt(0) != ';' ) {
            _code.add(temp1);
            _lineno.add(new Integer(lineNo));
         }

      }

   }

   /**
    * expected counts the opcode itself, so the message subtracts one: for ipush expected is 2 and
    * the message says 1 argument.
    */
   private void _expected(String crnt, int expected, int pos)
   {

      if (expected != pos) {
         _error(crnt + " expects " + (expected - 1) + " arguments!");
      }

   }

   /**
    * Expands backslash escapes in a string constant; the surrounding quotes pass through
    * unchanged.
    */
   private String _decodeString(String in)
   {
      StringBuffer out = new StringBuffer();
      char ch;

      for (int i = 0; i < in.length(); i++) {
         ch = in.charAt(i);

         if (ch == '\\') {

            // A doubled backslash is handled before the escape switch and yields one backslash.
            if (in.charAt(i+1) == '\\') {
               i++;
               out.append('\\');
            } else {
               ch = in.charAt(++i);
               switch (ch)
               {
                  case 'b':

                     out.append('\b');
                     break;

                  case 'f':
                     out.append('\f');
                     break;

                  case 'n':
                     out.append('\n');
                     break;

                  case 'r':
                     out.append('\r');
                     break;

                  case 't':
                     out.append('\t');
                     break;

                  case '"':
                     out.append('"');
                     break;

                  case '\'':
                     out.append('\'');
                     break;

                  case '\\':
                     out.append('\\');
                     break;

                  case '0':
                  case '1':
                  case '2':
                  case '3':
                  case '4':
                  case '5':
                  case '6':
                  case '7':
                     char firstDigit = ch;
                     int octal = Character.digit(ch, 8);
                     ch = in.charAt(++i);

                     if ('0' <= ch && ch <= '7') {
                        octal = octal * 8 + Character.digit(ch, 8);
                        ch = in.charAt(++i);

                        // A third octal digit is accepted only after a leading 0-3, keeping the
                        // value within 0377 (255). Example: \101 is 1*64 + 0*8 + 1 = 65.
                        if (firstDigit <= '3' && '0' <= ch && ch <= '7') {
                           octal = octal * 8 + Character.digit(ch, 8);
                        }

                     }

                     out.append((char) octal);
                     break;

                  default:
                     _error("Bad string constant!");
               }

            }

         } else {
            out.append(ch);
         }

      }

      return out.toString();
   }

   private LinkedList _tokenizeInstruction(String in)
   {
      LinkedList   ret = new LinkedList();
      char         ch;
      StringBuffer buf = new StringBuffer();
      int          span = 0;

      for (int i = 0; i < in.length(); i++) {
         ch = in.charAt(i);

         if (Character.isWhitespace(ch) && span == 0) {

            if (buf.length() > 0) {
               ret.add(buf.toString());
               buf = new StringBuffer();
            }

         } else if (Character.isWhitespace(ch)) {
            buf.append(ch);
         } else {
            buf.append(ch);
         }

         // span is 1 while inside a double-quoted string, so whitespace there stays in the token;
         // a quote preceded by a backslash does not close it. The quotes stay in the token: spush
         // "a b" gives ["spush", "\"a b\""].
         if (ch == '\"' && span == 0) {
            span = 1;
         } else if (ch == '\"' && (i-1) >= 0 && in.charAt(i-1) != '\\')
         {
            span = 0;
         }

      }

      if (buf.length() > 0) {
         ret.add(buf.toString());
      }

      return ret;
   }

   private void _codeInstruction(String instruction)
   {
      LinkedList t =_tokenizeInstruction(instruction);

      if (t.size() == 0)
         _error("Instruction must have an opcode!");

      String crnt = t.get(0).toString();
      String label = null;

      // Leading tokens that start with "L" are labels; when several precede one opcode only the
      // last is kept. Opcodes are matched in lower case, so none of them is taken for a label.
      for ( ; crnt.startsWith("L"); ) {
         label = crnt;
         t.remove(0);

         if (t.size() == 0)
            _error("Instruction must have an opcode!");

         crnt = t.get(0).toString();
      }

      InstructionHandle ret = null;

      if (crnt.compareTo("fieldref") == 0) {
         _expected(crnt, 5, t.size());
         String name = t.get(1).toString();
         String signature = t.get(2).toString();
         String classname = t.get(3).toString();
         String varname = t.get(4).toString();
         int varAid = _cp.addFieldref(name, signature, classname);
         // Stores the constant-pool index, not a local slot; getstatic, getfield and putfield read
         // it back by varname.
         _symTbl.put(varname, new Integer(varAid));

      } else if (crnt.compareTo("ipush") == 0 ) {
         _expected(crnt, 2, t.size());
         String temp = t.get(1).toString();
         int val = 0;

         try {
            val = Integer.parseInt(temp);
         } catch (NumberFormatException e) {
            _error("ipush expects an integer constant argument.");
         }

         // BCEL's PUSH picks the shortest form for the value: ICONST for -1..5, BIPUSH for a byte,
         // SIPUSH for a short, otherwise LDC of a pool constant.
         ret = _il.append(new PUSH(_cp, val));

      } else if (crnt.compareTo("istore") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         Integer temp = (Integer) _symTbl.get(s);

         if (temp == null) {
            _error("istore expects a variable argument, \"" + s + "\" not found!");
         }

         ret = _il.append(new ISTORE(temp.intValue()));

      } else if (crnt.compareTo("astore") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         Integer temp = (Integer) _symTbl.get(s);

         if (temp == null) {
            _error("astore expects a variable argument, \"" + s + "\" not found!");
         }

         ret = _il.append(new ASTORE(temp.intValue()));

      } else if (crnt.compareTo("iload") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         Integer temp = (Integer) _symTbl.get(s);

         if (temp == null) {
            _error("iload expects a variable argument, \"" + s + "\" not found!");
         }

         ret = _il.append(new ILOAD(temp.intValue()));

      } else if (crnt.compareTo("aload") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         Integer temp = (Integer) _symTbl.get(s);

         if (temp == null) {
            _error("aload expects a variable argument, \"" + s + "\" not found!");
         }

         ret = _il.append(new ALOAD(temp.intValue()));

      } else if (crnt.compareTo("iadd") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new IADD());

      } else if (crnt.compareTo("isub") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new ISUB());

      } else if (crnt.compareTo("imul") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new IMUL());

      } else if (crnt.compareTo("idiv") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new IDIV());

      } else if (crnt.compareTo("ineg") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new INEG());

      } else if (crnt.compareTo("irem") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new IREM());

      } else if (crnt.compareTo("ixor") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new IXOR());

      } else if (crnt.compareTo("iand") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new IAND());

      } else if (crnt.compareTo("ior") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new IOR());

      } else if (crnt.compareTo("i2b") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(I2B);

      } else if (crnt.compareTo("i2c") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new I2C());

      } else if (crnt.compareTo("i2d") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new I2D());

      } else if (crnt.compareTo("i2f") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new I2F());

      } else if (crnt.compareTo("i2l") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new I2L());

      } else if (crnt.compareTo("i2s") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new I2S());

      } else if (crnt.compareTo("d2f") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new D2F());

      } else if (crnt.compareTo("d2i") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new D2I());

      } else if (crnt.compareTo("d2l") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new D2L());

      } else if (crnt.compareTo("dadd") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new DADD());

      } else if (crnt.compareTo("dpush") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         double val = 0;

         try {
            val = new Double(s).doubleValue();
         } catch (NumberFormatException e) {
            _error("dpush expects a double constant argument.");
         }

         ret = _il.append(new PUSH(_cp, val));

      } else if (crnt.compareTo("ddiv") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new DDIV());

      } else if (crnt.compareTo("dstore") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         Integer temp = (Integer) _symTbl.get(s);

         if (temp == null) {
            _error("dstore expects a variable argument, \"" + s +
                   "\" not found!");
         }

         ret = _il.append(new DSTORE(temp.intValue()));

      } else if (crnt.compareTo("dload") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         Integer temp = (Integer) _symTbl.get(s);

         if (temp == null) {
            _error("dload expects a variable argument, \"" + s +
                   "\" not found!");
         }

         ret = _il.append(new DLOAD(temp.intValue()));

      } else if (crnt.compareTo("dmul") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new DMUL());

      } else if (crnt.compareTo("dneg") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new DNEG());

      } else if (crnt.compareTo("drem") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new DREM());

      } else if (crnt.compareTo("dreturn") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new DRETURN());

      } else if (crnt.compareTo("ireturn") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new IRETURN());

      } else if (crnt.compareTo("dsub") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new DSUB());

      } else if (crnt.compareTo("f2d") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new F2D());

      } else if (crnt.compareTo("f2i") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new F2I());

      } else if (crnt.compareTo("f2l") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new F2L());

      } else if (crnt.compareTo("fadd") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new FADD());

      } else if (crnt.compareTo("fdiv") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new FDIV());

      } else if (crnt.compareTo("l2d") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new L2D());

      } else if (crnt.compareTo("l2f") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new L2F());

      } else if (crnt.compareTo("l2i") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new L2I());

      } else if (crnt.compareTo("ladd") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LADD());

      } else if (crnt.compareTo("land") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LAND());

      } else if (crnt.compareTo("lpush") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         long val = 0;

         try {
            val = new Long(s).longValue();
         } catch (NumberFormatException e) {
            _error("lpush expects a long constant argument.");
         }

         ret = _il.append(new PUSH(_cp, val));

      } else if (crnt.compareTo("lstore") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         Integer temp = (Integer) _symTbl.get(s);

         if (temp == null) {
            _error("lstore expects a variable argument, \"" + s +
                   "\" not found!");
         }

         ret = _il.append(new LSTORE(temp.intValue()));

      } else if (crnt.compareTo("lload") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         Integer temp = (Integer) _symTbl.get(s);

         if (temp == null) {
            _error("lload expects a variable argument, \"" + s +
                   "\" not found!");
         }

         ret = _il.append(new LLOAD(temp.intValue()));

      } else if (crnt.compareTo("ldiv") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LDIV());

      } else if (crnt.compareTo("lmul") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LMUL());

      } else if (crnt.compareTo("lneg") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LNEG());

      } else if (crnt.compareTo("lor") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LOR());

      } else if (crnt.compareTo("lrem") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LREM());

      } else if (crnt.compareTo("lreturn") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LRETURN());

      } else if (crnt.compareTo("lsub") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LSUB());

      } else if (crnt.compareTo("lxor") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(new LXOR());

      } else if (crnt.compareTo("spush") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();

         // The token must still carry its surrounding quotes; they are kept through decoding and
         // dropped by the substring below.
         if (s.charAt(0) != '\"' || s.charAt(s.length()-1) != '\"') {
            _error("Bad string constant!");
         }

         String val = _decodeString(s);
         ret = _il.append(new PUSH(_cp, val.substring(1, val.length()-1)));

      } else if (crnt.compareTo("getstatic") == 0) {
         _expected(crnt, 2, t.size());
         String s = t.get(1).toString();
         Integer temp = (Integer) _symTbl.get(s);

         if (temp == null) {
            _error("getstatic expects a variable argument.");
         }

         ret = _il.append(new GETSTATIC(temp.intValue()));

      } else if (crnt.compareTo("invokevirtual") == 0) {
         _expected(crnt, 4, t.size());

         String className = t.get(1).toString();
         String meth = t.get(2).toString();
         String sig = t.get(3).toString();
         int index = _cp.addMethodref(className, meth, sig);
         ret = _il.append(new INVOKEVIRTUAL(index));

      } else if (crnt.compareTo("invokespecial") == 0) {
         _expected(crnt, 4, t.size());

         String className = t.get(1).toString();
         String meth = t.get(2).toString();
         String sig = t.get(3).toString();
         ret = _il.append(new INVOKESPECIAL(_cp.addMethodref(className, meth, sig)));

      } else if (crnt.compareTo("invokestatic") == 0) {
         _expected(crnt, 4, t.size());

         String className = t.get(1).toString();
         String meth = t.get(2).toString();
         String sig = t.get(3).toString();
         ret = _il.append(new INVOKESTATIC(_cp.addMethodref(className, meth, sig)));

      } else if (crnt.compareTo("getfield") == 0) {
         _expected(crnt, 2, t.size());                               
         
         Integer index = (Integer) _symTbl.get(t.get(1).toString());
         
         if (index == null) {
            _error("Expected variable name and got: " + t.get(1).toString());
         }
         
         ret = _il.append(new GETFIELD(index.intValue()));
         
      } else if (crnt.compareTo("putfield") == 0) {
         _expected(crnt, 2, t.size());                               
         
         Integer index = (Integer) _symTbl.get(t.get(1).toString());
         
         if (index == null) {
            _error("Expected variable name and got: " + t.get(1).toString());
         }
         
         ret = _il.append(new PUTFIELD(index.intValue()));
         
      } else if (crnt.compareTo("return") == 0) {
         _expected(crnt, 1, t.size());
         ret = _il.append(RETURN);

      } else if (crnt.compareTo("new") == 0) {
         _expected(crnt, 2, t.size());
         String className = t.get(1).toString();
         int index = _cp.addClass(className);
         ret = _il.append(new NEW(index));

      } else if (crnt.compareTo("this") == 0) {
         // THIS is the shared ALOAD 0 from InstructionConstants; this, dup and aconst_null skip
         // the argument count check.
         ret = _il.append(THIS);

      } else if (crnt.compareTo("dup") == 0) {
         ret = _il.append(DUP);

      } else if (crnt.compareTo("goto") == 0) {
         _expected(crnt, 2, t.size());
         String l = t.get(1).toString();
         InstructionHandle tar = (InstructionHandle)_gotoTbl.get(l);

         // Forward reference: the target is not known yet, so the branch gets a null target and is
         // queued under the label until the line carrying that label is assembled.
         if (tar == null) {
            GOTO test = new GOTO(null);
            ret = _il.append(test);
            LinkedList temp = (LinkedList) _nullTbl.get(l);

            if (temp == null) {
               temp = new LinkedList();
            }

            temp.add(test);
            _nullTbl.put(l, temp);
         } else {
            ret = _il.append(new GOTO(tar));
         }

      } else if (crnt.compareTo("if_icmpeq") == 0) {
         _expected(crnt, 2, t.size());
         String l = t.get(1).toString();
         InstructionHandle tar = (InstructionHandle)_gotoTbl.get(l);

         if (tar == null) {
            IF_ICMPEQ test = new IF_ICMPEQ(null);
            ret = _il.append(test);
            LinkedList temp = (LinkedList) _nullTbl.get(l);

            if (temp == null) {
               temp = new LinkedList();
            }

            temp.add(test);
            _nullTbl.put(l, temp);
         } else {
            ret = _il.append(new IF_ICMPEQ(tar));
         }

      } else if (crnt.compareTo("if_acmpeq") == 0) {
         _expected(crnt, 2, t.size());
         String l = t.get(1).toString();
         InstructionHandle tar = (InstructionHandle)_gotoTbl.get(l);

         if (tar == null) {
            IF_ACMPEQ test = new IF_ACMPEQ(null);
            ret = _il.append(test);
            LinkedList temp = (LinkedList) _nullTbl.get(l);

            if (temp == null) {
               temp = new LinkedList();
            }

            temp.add(test);
            _nullTbl.put(l, temp);
         } else {
            ret = _il.append(new IF_ACMPEQ(tar));
         }

      } else if (crnt.compareTo("aconst_null") == 0) {
         ret = _il.append(new ACONST_NULL());

      } else {
         _error("Unknown instruction: " + crnt);
      }

      // Binds the label to the instruction just appended. Branches that named this label earlier
      // were appended with a null target and parked in _nullTbl; they are retargeted here, and
      // later branches find the handle in _gotoTbl directly. A label on a line that appends
      // nothing, such as fieldref, is never bound.
      if (label != null && ret != null) {
         LinkedList temp = (LinkedList) _nullTbl.get(label);

         if (temp != null) {

            for (Iterator iter = temp.iterator(); iter.hasNext();) {
               ((BranchInstruction) iter.next()).setTarget(ret);
            }

         }
         _gotoTbl.put(label, ret);
      }

   }

   private void _codeData(String data)
   {
      StringTokenizer stk = new StringTokenizer(data, " ");
      LinkedList      lst = new LinkedList();

      for ( ; stk.hasMoreTokens(); ) {
         lst.add(stk.nextToken());
      }

      if (lst.size() != 2) {
         _error("Data can only be: <type name> <id>");
      }

      String type = lst.get(0).toString();
      String id = lst.get(1).toString();

      // Argument names are already in the table, so a local cannot reuse one.
      if ( (_symTbl.get(id)) != null) {
         _error(id + ": is in already in the symbol table.");
      }

      // Only "int" is a primitive here; any other type word is taken as a class name. The line is
      // split on spaces only.
      if (type.compareTo("int") == 0) {
         _lg = _mg.addLocalVariable(id, Type.INT, null, null);

      } else {
         _lg = _mg.addLocalVariable(id, new ObjectType(type), null, null);
      }

      // BCEL assigns the slot; it is recorded so load and store instructions can find it by name.
      int index = _lg.getIndex();
      _symTbl.put(id, new Integer(index));
   }

   /**
    * Never returns: it prints the source line of the entry at _linenoIndex and exits the process.
    * The cases that dereference a lookup right after an _error call rely on this.
    */
   private void _error(String msg)
   {
      System.err.println("line number: " +
                         ((Integer) _lineno.get(_linenoIndex)).intValue());
      System.err.println(msg);
      System.exit(1);
   }

   private void _loadCodeIntoClass()
   {
      Iterator iter = _code.iterator();
      String crnt;
      int stack = 0;

      // The first five entries are the class header already read by the constructor.
      for (int i = 0; iter.hasNext() && i < 5; i++) {
         crnt = iter.next().toString();
      }

      for ( ; iter.hasNext(); ) {
         crnt = iter.next().toString();
         _linenoIndex++;

         // Method header entries must follow in this fixed order: .method name, .maxStack,
         // .access, .modifyers, .signature, .args, then .data. Each value is the text after the
         // first space.
         if (crnt.indexOf(".method ") == 0) {
            // Tables are reset for each method, so variable names and labels are local to one
            // method.
            _symTbl = new Hashtable();
            _gotoTbl = new Hashtable();
            _nullTbl = new Hashtable();

            //Load method name
            int x = crnt.indexOf(' ');

            if (x < 0) {
                _error("Expected method name!");
            }

            String methName = crnt.substring(x);
            methName = methName.trim();

            if (!iter.hasNext()) {
                _error("Expected: .maxStack");
            }

            //Load max stack.
            crnt = iter.next().toString();
            _linenoIndex++;
            x = crnt.indexOf(' ');

            if (x < 0) {
                _error("Expected integer for maxStack method opiton!");
            }

            try {
                stack = Integer.parseInt(crnt.substring(x).trim());
            } catch (NumberFormatException e) {
                _error(".maxStack must have an integer argument!");
            }

            //Load method access modifiers.
            if (!iter.hasNext()) {
                _error("Expected: .access");
            }

            crnt = iter.next().toString();
            _linenoIndex++;
            String access;
            x = crnt.indexOf(' ');

            if (x < 0) {
                // A keyword with no value means no access word.
                access = "";
            } else {
                access = crnt.substring(x).trim();
            }

            String modifyers;

            if (!iter.hasNext()) {
               _error("Expected .modifyers");
            }

            crnt = iter.next().toString();
            _linenoIndex++;
            x = crnt.indexOf(' ');

            if (x < 0) {
                modifyers = "";
            } else {
                modifyers = crnt.substring(x).trim();
            }

            int mods = _getModiyers(access, modifyers, _METHOD);
            String sig;

            if (!iter.hasNext()) {
               _error("Expected: .signature");
            }

            crnt = iter.next().toString();
            _linenoIndex++;
            x = crnt.indexOf(' ');

            if (x < 0) {
               _error("Expected: method signature");
            }

            sig = crnt.substring(x).trim();
            // sig is a JVM method descriptor; "(II)I" gives return INT and two INT arguments.
            Type ret = Type.getReturnType(sig);
            Type[] args = Type.getArgumentTypes(sig);
            String arguments;

            if (!iter.hasNext()) {
               _error("Expected: .args");
            }

            crnt = iter.next().toString();
            _linenoIndex++;
            x = crnt.indexOf(' ');

            if (x < 0) {
                arguments = "";
            } else {
                arguments = crnt.substring(x).trim();
            }

            StringTokenizer stk = new StringTokenizer(arguments, " ,");
            LinkedList lst = new LinkedList();

            for ( ; stk.hasMoreTokens(); ) {
               lst.add(stk.nextToken());
            }

            String[] argNames = new String[lst.size()];

            for (int j = 0; j < argNames.length; j++) {
               argNames[j] = lst.get(j).toString();

               // Instance methods keep slot 0 for the receiver, so argument j lands in slot j+1;
               // static methods start at slot 0. Example: instance args "a, b" take slots 1 and 2.
               if ( (mods & Const.ACC_STATIC) == Const.ACC_STATIC) {
                  _symTbl.put(argNames[j], new Integer(j));
               } else {
                  _symTbl.put(argNames[j], new Integer(j + 1));
               }
            }

            // Lets aload this resolve to slot 0.
            if ( (mods & Const.ACC_STATIC) != Const.ACC_STATIC) {
               _symTbl.put("this", new Integer(0));
            }

            _il = new InstructionList();
            _mg = new MethodGen(mods, ret, args, argNames, methName,
                                _className, _il, _cp);

            if (!iter.hasNext()) {
                _error("Expected: .data");
            }

            crnt = iter.next().toString();
            _linenoIndex++;

            // If the entry after .args is not ".data", no body is read and the method is added
            // with an empty instruction list. Declarations run until ".code", instructions then
            // run until ".end".
            if (crnt.compareTo(".data") == 0) {

               for ( ; iter.hasNext(); ) {
                  crnt = iter.next().toString();
                  _linenoIndex++;

                  if (crnt.compareTo(".code") != 0) {
                     _codeData(crnt);
                  } else {

                     for ( ; iter.hasNext(); ) {
                        crnt = iter.next().toString();
                        _linenoIndex++;

                        if (crnt.compareTo(".end") != 0) {
                           _codeInstruction(crnt);
                        } else {
                           break;
                        }

                     }

                     break;
                  }

               }

            }

            // The .maxStack value is set as given; it is not computed from the code.
            _mg.setMaxStack(stack);
            _cg.addMethod(_mg.getMethod());

         } else if (crnt.indexOf(".field ") == 0) {

            //Load field name.
            int x = crnt.indexOf(' ');
            if (x < 0) {
               _error("Expected filed name!");
            }
            String methName = crnt.substring(x);
            methName = methName.trim();

            //Load field access modifiers.
            if (!iter.hasNext()) {
               _error("Expected .access");
            }
            crnt = iter.next().toString();
            _linenoIndex++;
            String access;
            x = crnt.indexOf(' ');

            if (x < 0) {
                access = "";
            } else {
                access = crnt.substring(x).trim();
            }

            String modifyers;

            if (!iter.hasNext()) {
               _error("Expected .modifyers");
            }

            crnt = iter.next().toString();
            _linenoIndex++;
            x = crnt.indexOf(' ');

            if (x < 0) {
                modifyers = "";
            } else {
                modifyers = crnt.substring(x).trim();
            }

            int mods = _getModiyers(access, modifyers, _FIELD);
            String type;

            if (!iter.hasNext()) {
               _error("Expected: .type");
            }

            crnt = iter.next().toString();
            _linenoIndex++;
            x = crnt.indexOf(' ');

            if (x < 0) {
               _error("Expected a type name!");
            }

            type = crnt.substring(x).trim();

            // .type is a field descriptor as accepted by Type.getType, such as "I" or
            // "Ljava/lang/String;".
            FieldGen field = new FieldGen(mods, Type.getType(type),
                                          methName, _cp);
            _cg.addField(field.getField());

         } else {
            _error("expected .method or .field got: " + crnt);
         }

      }

   }

   /**
    * Builds access flags. access is a single word, or empty for package access; modifiers are
    * space-separated and ORed, so repeats are harmless. abstract and native are accepted only for
    * methods, super only for classes, transient and volatile only for fields; anything else is
    * fatal.
    */
   private int _getModiyers(String access, String modifyers, int type)
   {
      int ret = 0;

      if (access.compareTo("public") == 0) {
         ret = ret | Const.ACC_PUBLIC;
      } else if (access.compareTo("private") == 0) {
         ret = ret | Const.ACC_PRIVATE;
      } else if (access.compareTo("protected") == 0) {
         ret = ret | Const.ACC_PROTECTED;
      } else if (access.length() != 0) {
         _error("Bad access code!");
      }

      StringTokenizer stk = new StringTokenizer(modifyers, " ");

      for ( ; stk.hasMoreTokens(); ) {
         String crnt = stk.nextToken();

         if (crnt.compareTo("static") == 0) {
            ret = ret | Const.ACC_STATIC;

         } else if ( (crnt.compareTo("abstract") == 0) && type == _METHOD) {
            ret = ret | Const.ACC_ABSTRACT;

         } else if (crnt.compareTo("final") == 0) {
            ret = ret | Const.ACC_FINAL;

         } else if ( (crnt.compareTo("native") == 0) && type == _METHOD) {
            ret = ret | Const.ACC_NATIVE;

         } else if ( (crnt.compareTo("super") == 0) && type == _CLASS) {
            ret = ret | Const.ACC_SUPER;

         } else if (crnt.compareTo("strict") == 0) {
            ret = ret | Const.ACC_STRICT;

         } else if (crnt.compareTo("synchronized") == 0) {
            // ACC_SUPER and ACC_SYNCHRONIZED are both 0x0020 in the class-file format, so "super"
            // on a class and "synchronized" set the same bit.
            ret = ret | Const.ACC_SYNCHRONIZED;

         } else if ( (crnt.compareTo("transient") == 0) && type == _FIELD) {
            ret = ret | Const.ACC_TRANSIENT;

         } else if ( (crnt.compareTo("volatile") == 0) && type == _FIELD) {
            ret = ret | Const.ACC_VOLATILE;

         } else {
            _error("Bad modifyer: \"" + crnt + "\"");
         }

      }

      return ret;

   }

   public asm(String fileName) throws IOException
   {
      _fileName = fileName;
      _br = new BufferedReader(new FileReader(_fileName));
      _code = new LinkedList();
      _lineno = new LinkedList();
      _loadCode();
      _linenoIndex = 0;

      if (_code.size() == 0) {
         _error("Empty program!");
      }

      //Load class name.
      String temp = _code.get(0).toString();
      _linenoIndex++;
      int x = temp.lastIndexOf(' ');
      // The class name is the last space-separated word of the first line.
      _className = temp.substring(x + 1);

      //Load class access
      temp = _code.get(1).toString();
      x = temp.indexOf(' ');
      String access;

      // Without a space the whole line is taken as the access word.
      if (x >= 0) {
         access = temp.substring(x).trim();
      } else {
         access = temp;
      }

      temp = _code.get(2).toString();
      x = temp.indexOf(' ');
      String modifyers;

      if (x >= 0) {
         modifyers = temp.substring(x).trim();
      } else {
         modifyers = "";
      }

      int mods = _getModiyers(access, modifyers, _CLASS);

      String superClass;

      temp = _code.get(3).toString();
      x = temp.indexOf(' ');
      _linenoIndex = 3;

      // Errors from here on report the fourth header line.
      if (x < 0) {
         _error("New class must have a base class!");
      }

      superClass = temp.substring(x).trim();
      // Stays null when the fifth line has no value, meaning no interfaces.
      String[] interfaces = null;

      temp = _code.get(4).toString();
      x = temp.indexOf(' ');

      if (x >= 0) {
         temp = temp.substring(x).trim();
         StringTokenizer stk = new StringTokenizer(temp, " ");

         LinkedList lst = new LinkedList();

         for ( ; stk.hasMoreTokens(); ) {
            lst.add(stk.nextToken());
         }

         interfaces = new String[lst.size()];

         for (int j = 0; j < lst.size(); j++) {
            interfaces[j] = lst.get(j).toString();
         }

      }

      // Brings the index to 4, the last header entry, so the first entry read by
      // _loadCodeIntoClass (index 5) lines up after one increment.
      _linenoIndex++;
      _cg = new ClassGen(_className, superClass, _fileName, mods, interfaces);
      _cp = _cg.getConstantPool();
      _loadCodeIntoClass();
      // Adds a public no-argument constructor alongside the assembled methods.
      _cg.addEmptyConstructor(Const.ACC_PUBLIC);
      // The last method's list is released after _mg.getMethod() has encoded it.
      _il.dispose();

      try {
          // Written as <className>.class in the working directory.
          _cg.getJavaClass().dump(_className + ".class");
      } catch (IOException e) {
          System.err.println(e.getMessage());
          System.exit(1);
      }

   }

   public static void main(String[] args)
   {

      if (args.length != 1) {
         System.err.println("Usage: asm <asm file name>");
         System.exit(1);
      }

      // Throwable is caught so runtime failures also end with exit status 1.
      try {
         asm compiler = new asm(args[0]);
      } catch (Throwable e) {
         System.err.println("Unable to assemble file!");
         System.err.println("Message: " + e.getMessage());
         e.printStackTrace();
         System.exit(1);
      }

   }

}
