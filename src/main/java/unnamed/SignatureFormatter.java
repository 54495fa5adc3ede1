/*
 * Turns JVM-style type and method signatures into readable text. It writes a fully qualified form
 * and a simple-name form into two optional builders at the same time. appendSignature formats one
 * element starting at pos and returns the index just past it, recursing for method parameters,
 * type arguments, wildcard bounds and return types. parseTypeArguments finds a leading <...> block
 * and hands it to SignatureTypeTable, whose type parameters later stand in for T variables.
 * Malformed input is reported by appending a placeholder from STRINGS and logging the signature to
 * standard error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SignatureFormatter {

  /**
   * Bits for the flags argument: values 1, 2 and 4 are public, and 8 is added internally to every
   * recursive call.
   */
  public static final int FLAG_NAMED_TYPE_VARS = 1;
  public static final int FLAG_NO_TYPE_ARGS = 2;
  public static final int FLAG_TRIM_ARRAY_SUFFIX = 1 << 2;
  private static final int FLAG_NO_SUFFIX = 1 << 3;

  /**
   * dotdot is the exclusive end of the range to read, and either output builder may be null to
   * skip that form. suffixDecl is text placed after the type. For a method,
   * insertInternalGenericArgs puts suffixDecl in place of the return type.
   */
  public static int appendSignature(String sig, int pos, 
      int dotdot, String suffixDecl, StringBuilder outQualifiedName, 
      StringBuilder outSimpleName, boolean insertInternalGenericArgs, 
      List knownTypeParams, int flags) {
      
    // variable declarations
    int nArrayDims;
    List typeParams;
    int npos;
    int nestedFlags;
    char tag;
    StringBuilder qualified;
    StringBuilder simple;
    
    npos = pos;
    // An empty range consumes nothing and returns pos unchanged.
    if(npos >= dotdot) {
      return pos;
    }
    // A '|' at index 0 marks the rest of sig as ready-made text, which is copied verbatim.
    if(npos == 0 && sig.charAt(npos) == '|') {
      appendString(outQualifiedName, outSimpleName, sig.substring(npos + 1));
      return dotdot;
    }
    // 0xa is FLAG_NO_TYPE_ARGS plus FLAG_NO_SUFFIX. The test passes for flags 2 but not for 10, so
    // the shortcut applies only at the top level. There, a non-method signature is replaced
    // entirely by suffixDecl.
    if((flags & 0xa) == 2 && sig.charAt(npos) != '(') {
      appendString(outQualifiedName, outSimpleName, suffixDecl);
      return dotdot;
    }

    // parse type arguments
    typeParams = knownTypeParams;
    qualified = outQualifiedName;
    simple = outSimpleName;
    if(sig.charAt(npos) == '<') {
      ParsedTypeArguments pta = parseTypeArguments(sig, npos);
      if(pta == null) {
        appendString(qualified, simple, STRINGS[3]);
        System.err.println(STRINGS[18] + sig + STRINGS[7] + sig.substring(pos) + STRINGS[7] + sig.substring(npos) + STRINGS[7] + qualified);
      } else {
        npos = pta.getIndex();
        if(typeParams == null) {
          typeParams = pta.getItems();
        } else if(pta.getItems() != null) {
          List outerParams = typeParams;
          typeParams = new ArrayList(pta.getItems());
          typeParams.addAll(outerParams);
        }
      }
    }
    // Every recursive call carries FLAG_NO_SUFFIX, which keeps the top-level shortcut above from
    // firing in nested elements.
    nestedFlags = flags | FLAG_NO_SUFFIX;
    if(sig.charAt(npos) == '(') {
      // parse method signature: parameter list first, then the return type
      StringBuilder localQualified = null;
      // Parameters are collected in local builders so the return type can be written to the
      // outputs first, with the parameter list appended after it.
      if(qualified != null) {
        localQualified = new StringBuilder();
      }
      StringBuilder localSimple = null;
      if(simple != null) {
        localSimple = new StringBuilder();
      }
      appendChar(localQualified, localSimple, '(');
      npos++;
      boolean first = true;
      // Each pass formats one parameter and uses the index it returns as the next start. For (IJ)V
      // the start indices are 1 and 2, and the loop stops at the ')' at index 3.
      for(; npos < dotdot && sig.charAt(npos) != ')'; npos = appendSignature(sig, npos, dotdot, null, localQualified, localSimple, false, typeParams, nestedFlags)) {
        if(!first) {
          appendString(localQualified, localSimple, STRINGS[0]);
        }
        first = false;
      }
      // This step skips the ')'. A signature that ends there has no return type and returns at
      // once.
      if(++npos >= dotdot) {
        return npos;
      }
      // replace the array suffix of the last parameter
      if((nestedFlags & FLAG_TRIM_ARRAY_SUFFIX) != 0) {
        if(localQualified != null && localQualified.length() > 2
            && localQualified.substring(localQualified.length() - 2).equals(STRINGS[21])) {
          localQualified.setLength(localQualified.length() - 2);
          localQualified.append(STRINGS[2]);
        }
        if(localSimple != null && localSimple.length() > 2
            && localSimple.substring(localSimple.length() - 2).equals(STRINGS[21])) {
          localSimple.setLength(localSimple.length() - 2);
          localSimple.append(STRINGS[2]);
        }
      }
      appendChar(localQualified, localSimple, ')');
      // When insertInternalGenericArgs is set, suffixDecl fills the return-type slot. Otherwise
      // the return type is formatted with suffixDecl after it. Under FLAG_NO_TYPE_ARGS, only
      // suffixDecl is written, and only to the qualified output.
      if(insertInternalGenericArgs) {
        appendString(qualified, simple, suffixDecl);
      } else if((nestedFlags & FLAG_NO_TYPE_ARGS) == 0) {
        appendSignature(sig, npos, dotdot, suffixDecl, qualified, simple, false, typeParams, nestedFlags);
      } else if(qualified != null && suffixDecl != null) {
        qualified.append(suffixDecl);
      }
      if(qualified != null) {
        qualified.append(localQualified);
      }
      if(simple != null) {
        simple.append(localSimple);
      }
      // A method signature consumes the whole range, so (IJ)V with dotdot 5 returns 5.
      return dotdot;
    }
    nArrayDims = 0;
    // Each leading '[' is one array dimension. The matching suffixes are added after the element
    // type, near the end of the method.
    for(; npos < dotdot && sig.charAt(npos) == '['; npos++) {
      nArrayDims++;
    }
    if(npos >= dotdot) {
      appendString(qualified, simple, STRINGS[11]);
      System.err.println(STRINGS[15] + sig + STRINGS[7] + sig.substring(pos) + STRINGS[7] + sig.substring(npos) + STRINGS[7] + qualified);
      return npos;
    }
    tag = sig.charAt(npos);
    switch(tag) {
      case '*':
        appendString(qualified, simple, "");
        break;
      // A wildcard bound writes its prefix, then formats the bound type recursively and returns
      // that call's end index directly.
      case '+':
      case '-':
        if(tag == '+') {
          npos++;
          appendString(qualified, simple, STRINGS[6]);
        } else if(tag == '-') {
          npos++;
          appendString(qualified, simple, STRINGS[1]);
        }
        return appendSignature(sig, npos, dotdot, null, qualified, simple, false, typeParams, nestedFlags);
      case 'B':
        appendString(qualified, simple, STRINGS[24]);
        break;
      case 'C':
        appendString(qualified, simple, STRINGS[10]);
        break;
      case 'D':
        appendString(qualified, simple, STRINGS[9]);
        break;
      case 'F':
        appendString(qualified, simple, STRINGS[19]);
        break;
      case 'I':
        appendString(qualified, simple, STRINGS[8]);
        break;
      case 'J':
        appendString(qualified, simple, STRINGS[12]);
        break;
      case 'L':
        // For example, Ljava/util/List<Ljava/lang/String;>; gives java.util.List<java.lang.String>
        // in the qualified output and List<String> in the simple one, and returns 36, one past the
        // final ';'.
        while(true) {
          // parse class name up to ';' or the start of its type arguments
          int end = sig.indexOf(';', npos);
          int argsStart = sig.indexOf('<', npos);
          if(argsStart >= 0 && argsStart < end) {
            end = argsStart;
          }
          // end is negative only when no ';' follows npos, so the class name never ends.
          if(end < 0) {
            appendString(qualified, simple, STRINGS[20]);
            System.err.println(STRINGS[4] + sig + STRINGS[7] + sig.substring(pos) + STRINGS[7] + sig.substring(npos) + STRINGS[7] + qualified);
            return dotdot;
          }
          // npos points at 'L' on the first pass and at '.' on inner-class passes, so npos + 1
          // skips either one. The simple form keeps only the text after the last dot.
          String className = sig.substring(npos + 1, end).replace('/', '.');
          if(qualified != null) {
            qualified.append(className);
          }
          if(simple != null) {
            simple.append(simpleName(className));
          }
          npos = end;
          // parse type arguments
          if(sig.charAt(npos) == '<') {
            // Under FLAG_NO_TYPE_ARGS the type arguments are left out of the qualified output
            // only. The simple output always shows them.
            StringBuilder argsQualified = (nestedFlags & FLAG_NO_TYPE_ARGS) == 0 ? qualified : null;
            appendChar(argsQualified, simple, '<');
            npos++;
            boolean firstComp = true;
            for(; npos < dotdot && sig.charAt(npos) != '>'; npos = appendSignature(sig, npos, dotdot, null, argsQualified, simple, false, typeParams, nestedFlags)) {
              if(!firstComp) {
                appendString(argsQualified, simple, STRINGS[0]);
              }
              firstComp = false;
            }
            // The loop also stops at the end of the range, so an argument list with no closing '>'
            // is caught here.
            if(npos >= dotdot || sig.charAt(npos) != '>') {
              appendString(argsQualified, simple, STRINGS[22]);
              System.err.println(STRINGS[16] + sig + STRINGS[7] + sig.substring(pos) + STRINGS[7] + sig.substring(npos) + STRINGS[7] + qualified);
              return dotdot;
            }
            appendChar(argsQualified, simple, '>');
            npos++;
          }
          // A ';' ends the type, and a '.' starts an inner-class segment, which is written with
          // '$' before looping again. Any other character is malformed.
          if(npos >= dotdot || sig.charAt(npos) == ';') {
            break;
          }
          if(sig.charAt(npos) != '.') {
            appendString(qualified, simple, STRINGS[3]);
            return dotdot;
          }
          // inner class separator
          appendChar(qualified, simple, '$');
        }
        break;
      case 'S':
        appendString(qualified, simple, STRINGS[13]);
        break;
      case 'T': {
        int end = sig.indexOf(';', npos);
        if(end < 0) {
          appendString(qualified, simple, STRINGS[5]);
          System.err.println(STRINGS[25] + sig + STRINGS[7] + sig.substring(pos) + STRINGS[7] + sig.substring(npos) + STRINGS[7] + qualified);
          return dotdot;
        }
        // The variable name lies between 'T' and ';'. The qualified form takes the value of the
        // first parameter with that name, preceded by the name under FLAG_NAMED_TYPE_VARS. The
        // simple form always keeps the bare name.
        String typeKey = sig.substring(npos + 1, end);
        String typeName = typeKey;
        if(typeParams != null) {
          for(int i = 0; i < typeParams.size(); i++) {
            TypeParameter tp = (TypeParameter)typeParams.get(i);
            if(tp.getName().equals(typeName)) {
              if((nestedFlags & FLAG_NAMED_TYPE_VARS) != 0) {
                typeName = typeName + "" + tp.getValue();
                break;
              }
              typeName = tp.getValue();
              break;
            }
          }
        }
        if(qualified != null) {
          qualified.append(typeName);
        }
        if(simple != null) {
          simple.append(typeKey);
        }
        npos = end;
        break;
      }
      case 'V':
        appendString(qualified, simple, STRINGS[23]);
        break;
      case 'Z':
        appendString(qualified, simple, STRINGS[17]);
        break;
      // An unknown tag still advances by one character through the shared return below.
      default:
        appendString(qualified, simple, STRINGS[26]);
        System.err.println(STRINGS[14] + sig + STRINGS[7] + sig.substring(pos) + STRINGS[7] + sig.substring(npos) + STRINGS[7] + qualified);
        break;
    }
    if(qualified != null || simple != null) {
      for(int i = 0; i < nArrayDims; i++) {
        appendString(qualified, simple, STRINGS[21]);
      }
    }
    if(suffixDecl != null) {
      appendString(qualified, simple, " ");
      appendString(qualified, simple, suffixDecl);
    }
    // npos rests on the element's last character: the tag for primitives, or ';' for class and
    // variable types. So npos + 1 is the next start.
    return npos + 1;
  }

  /**
   * Both append helpers write only to builders that are not null, which lets callers switch off
   * either output by passing null.
   */
  private static void appendChar(StringBuilder outQualifiedName, 
      StringBuilder outSimpleName, char chr) {
    if(outQualifiedName != null) {
      outQualifiedName.append(chr);
    }
    if(outSimpleName != null) {
      outSimpleName.append(chr);
    }
  }

  private static void appendString(StringBuilder outQualifiedName, 
      StringBuilder outSimpleName, String str) {
    if(outQualifiedName != null) {
      outQualifiedName.append(str);
    }
    if(outSimpleName != null) {
      outSimpleName.append(str);
    }
  }

  private static String simpleName(String qualifiedName) {
    String name;
    int dot;
    name = qualifiedName;
    dot = name.lastIndexOf('.');
    if(dot >= 0) {
      name = name.substring(dot + 1);
    }
    return name;
  }

  /**
   * Returns null unless sig has '<' at pos and the brackets balance. Depth counting finds the
   * matching '>'. For <T:Ljava/lang/Object;>(TT;)V the returned index is 22, just past that '>'.
   */
  public static ParsedTypeArguments parseTypeArguments(String sig, 
      int pos) {
    int count;
    int lz;
    int start;
    int currentpos;
    char chr;
    SignatureTypeTable sigtable;

    if(sig.charAt(pos) != '<') {
      return null;
    }
    start = pos;
    currentpos = pos + 1;
    count = 1;
    lz = sig.length();
    // find the matching closing bracket
    while(currentpos < lz && count > 0) {
      chr = sig.charAt(currentpos);
      if(chr == '<') {
        count++;
      } else if(chr == '>') {
        count--;
      }
      currentpos++;
    }
    if(count != 0) {
      return null;
    }
    // A block the table cannot parse still yields the end index, with null items. The caller then
    // skips the block and keeps only the outer parameters.
    sigtable = SignatureTypeTable.parse(
        sig.substring(start, currentpos) + "");
    if(sigtable == null) {
      return new ParsedTypeArguments(currentpos, null);
    }
    return new ParsedTypeArguments(currentpos, sigtable.getTypeParameters());
  }

  private static String[] STRINGS = {xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
      xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 92;
    }
    return chars;
  }
          
  private static String xorDecode(char[] chars) {
    char[] cs = chars;
    for(int i = 0, ln = cs.length; i < ln; i++) {
      cs[i] ^= i%5 == 0 ? 112 : 
        i%5 == 1 ? 107 : 
        i%5 == 2 ? 19 : 
        i%5 == 3 ? 122 : 92;
    }
    return new String(cs).intern();
  }
}
