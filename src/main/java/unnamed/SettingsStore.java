/*
 * Holds archive export settings separately for JAR and ZIP output: a flag word, a library list and
 * an output class index for each. It also holds shared attributes and a signature. The current
 * type chooses which set the private helpers read and write. serialize joins the fields into one
 * tab-delimited string, and deserialize reads fields tagged by a leading letter, skipping any it
 * cannot parse. Outside code uses the static accessors, which take the store as an argument.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SettingsStore {
   /**
    * The default output files come from the project file path. A project-file name first loses its
    * last four characters, so a 12-character path keeps 8, and then a type-specific suffix is
    * appended.
    */
   private SettingsStore(ArchiveDialog outer) {
      this.outer = outer;
      
      String projectName = outer.project.getFile().getAbsolutePath();
      if (Project.isProjectFileName(projectName))
         projectName = projectName.substring(0, projectName.length() - 4);
      
      jarIndex = new ClassIndex2(new File(projectName + strings[3]), outer.baseDir);
      zipIndex = new ClassIndex2(new File(projectName + strings[2]), outer.baseDir);
      jarLibs = new ArrayList();
      zipLibs = new ArrayList();
      // JAR starts with bits 0x04 and 0x40. ZIP starts with all eight low bits, including 0x80,
      // which hasFlag treats as matching any flag.
      jarFlags = 0x0004 | 0x0040;
      zipFlags = 0x00FF;
   }
   
   
   /**
    * accessTag is not used; construction is identical to the private constructor.
    */
   SettingsStore(ArchiveDialog outer, Object accessTag) {
      this(outer);
   }
   final ArchiveDialog outer;
   
   
   /**
    * type stays null until setType or deserialize sets it. While null, every current-type helper
    * picks the ZIP set, because only JAR is tested.
    */
   private ArchiveType type;
   private int jarFlags;
   private int zipFlags;
   private List jarLibs;
   private List zipLibs;
   private ClassIndex2 jarIndex;
   private ClassIndex2 zipIndex;
   private Map attributes;
   private String signature;
   
   
   private int currentFlags() {
      return type == ArchiveType.JAR ? jarFlags : zipFlags;
   }
   
   
   private void setCurrentFlags(int flags) {
      if (type == ArchiveType.JAR)
         jarFlags = flags;
      else
         zipFlags = flags;
   }
   
   
   private boolean hasFlag(int c) {
      int flags = currentFlags();
      // Bit 0x80 acts as a wildcard. For example, flags 0x44 give true for c 0x04 and false for c
      // 0x01, while flags 0xFF give true for any c.
      return (flags & 0x0080) != 0
         || (flags & c) != 0;
   }
   
   
   private ClassIndex2 currentIndex() {
      return type == ArchiveType.JAR ? jarIndex : zipIndex;
   }
   
   
   private void setCurrentIndex(ClassIndex2 cl) {
      if (type == ArchiveType.JAR)
         jarIndex = cl;
      else
         zipIndex = cl;
   }
   
   
   private List currentLibs() {
      return type == ArchiveType.JAR ? jarLibs : zipLibs;
   }
   
   
   private void setCurrentLibs(List cl) {
      if (type == ArchiveType.JAR)
         jarLibs = cl;
      else
         zipLibs = cl;
   }
   
   
   /**
    * Elements go in a fixed order: type, both flag words, the non-empty library lists, both
    * indexes, then attributes and signature when present. Skipped items add no placeholder, so
    * later positions shift.
    */
   public String serialize() {
      List list = new ArrayList();
      // A null type writes the ZIP marker, matching the helpers' fallback.
      list.add(type == ArchiveType.JAR ? strings[1] : strings[0]);
      list.add("" + jarFlags);
      list.add("" + zipFlags);
      if (jarLibs.size() > 0) {
         String[] sa = new String[jarLibs.size()];
         for (int i = 0; i < sa.length; i++)
            sa[i] = ((ClassIndex2)jarLibs.get(i)).encode();
            
         // The encoded indexes are joined and then escaped as a whole, mirroring the unescape
         // followed by a split in deserialize.
         list.add("" + TabDelimitedStrings.escape(
            TabDelimitedStrings.escapeAndJoin(sa)));
      }
      if (zipLibs.size() > 0) {
         String[] sa = new String[zipLibs.size()];
         for (int i = 0; i < sa.length; i++)
            sa[i] = ((ClassIndex2)zipLibs.get(i)).encode();
            
         list.add("" + TabDelimitedStrings.escape(
            TabDelimitedStrings.escapeAndJoin(sa)));
      }
      list.add("" + TabDelimitedStrings.escape(jarIndex.encode()));
      list.add("" + TabDelimitedStrings.escape(zipIndex.encode()));
      if (attributes != null) {
         List list2 = new ArrayList();
         // The attribute map is flattened into alternating key and value entries.
         for (Map.Entry entry : (Set<Map.Entry>) attributes.entrySet()) {
            list2.add(entry.getKey());
            list2.add(entry.getValue());
         }
         list.add("" + TabDelimitedStrings.escape(
            TabDelimitedStrings.escapeAndJoin(list2)));
      }
      if (signature != null)
         list.add("" + TabDelimitedStrings.escape(signature));
      return TabDelimitedStrings.join(list);
   }
   
   
   public void deserialize(String string) {
      // Each raw field is a one-letter key followed by its value. Fields shorter than two
      // characters carry no value and are skipped.
      String split[] = TabDelimitedStrings.splitRaw(string, 0, string.length());
      for (int i = 0; i < split.length; i++) {
         String value = split[i];
         if (value.length() < 2)
            continue;
         char key = value.charAt(0);
         value = value.substring(1);
         // Keys a to c hold integers, and a number that fails to parse skips only that field. For
         // a, 0 selects JAR and any other number selects ZIP, so "a0" gives JAR and "a1" gives
         // ZIP.
         if (key == 'a' || key == 'b' || key == 'c') {
            int flags;
            try {
               flags = Integer.parseInt(value);
            }
            catch (NumberFormatException e) {
               continue;
            }
            if (key == 'a')
               type = flags == 0
                  ? ArchiveType.JAR : ArchiveType.ZIP;
            else if (key == 'b')
               jarFlags = flags;
            else if (key == 'c')
               zipFlags = flags;
         }
         else if (key == 'd' || key == 'e' || key == 'h') {
               // Keys d, e and h hold an escaped nested list. d and e replace the JAR or ZIP
               // library list with indexes decoded against baseDir, and h rebuilds the attributes.
               value = TabDelimitedStrings.unescape(value, 0, value.length());
               String parts[] = TabDelimitedStrings.splitUnescaped(value, 0, value.length());
               if (key == 'd') {
                  jarLibs = new ArrayList();
                  for (int j = 0; j < parts.length; j++)
                     jarLibs.add(ClassIndex2.decode(parts[j], outer.baseDir));
               }
               else if (key == 'e') {
                  zipLibs = new ArrayList();
                  for (int j = 0; j < parts.length; j++)
                     zipLibs.add(ClassIndex2.decode(parts[j], outer.baseDir));
               }
               else if (key == 'h') {
                  attributes = new HashMap();
                  // Parts are read in key/value pairs, and an odd trailing part is dropped; 5
                  // parts give 2 entries.
                  for (int j = 0; j < parts.length - 1; j += 2)
                     attributes.put(parts[j], parts[j+1]);
               }
         }
         else if (key == 'f' || key == 'g' || key == 'i') {
               // f and g replace the JAR or ZIP output index, and i sets the signature. Other keys
               // fall through and are ignored.
               value = TabDelimitedStrings.unescape(value, 0, value.length());
               if (key == 'f')
                  jarIndex = ClassIndex2.decode(value, outer.baseDir);
               else if (key == 'g')
                  zipIndex = ClassIndex2.decode(value, outer.baseDir);
               else if (key == 'i')
                  signature = value;
         }
      }
   }
   
   
   /**
    * These accessors delegate to the current-type helpers, so their results follow the type set
    * most recently.
    */
   static List getCurrentLibs(SettingsStore store) {
      return store.currentLibs();
   }
   
   static int getFlags(SettingsStore store) {
      return store.currentFlags();
   }
   
   static void setFlags(SettingsStore store, int flags) {
      store.setCurrentFlags(flags);
   }
   
   /**
    * Setters return the value they just stored.
    */
   static String setSignature(SettingsStore store, String signature) {
      store.signature = signature;
      return signature;
   }
   
   static Map setAttributes(SettingsStore store, Map attributes) {
      store.attributes = attributes;
      return attributes;
   }
   
   static ArchiveType getType(SettingsStore store) {
      return store.type;
   }
   
   static boolean hasFlag(SettingsStore store, int flag) {
      return store.hasFlag(flag);
   }
   
   static ClassIndex2 getOutputFile(SettingsStore store) {
      return store.currentIndex();
   }
   
   static Map getAttributes(SettingsStore store) {
      return store.attributes;
   }
   
   static String getSignature(SettingsStore store) {
      return store.signature;
   }
   
   static void setCurrentLibs(SettingsStore store, List libs) {
      store.setCurrentLibs(libs);
   }
   
   /**
    * Unlike getOutputFile, these return a fixed type's index whatever the current type is.
    */
   static ClassIndex2 getJarPath(SettingsStore store) {
      return store.jarIndex;
   }
   
   static ClassIndex2 getZipPath(SettingsStore store) {
      return store.zipIndex;
   }
   
   static void setCurrentFile(SettingsStore store, ClassIndex2 index) {
      store.setCurrentIndex(index);
   }
   
   static ArchiveType setType(SettingsStore store, ArchiveType type) {
      store.type = type;
      return type;
   }
   
   
   /**
    * By use: 0 and 1 are the ZIP and JAR type markers written by serialize, and 2 and 3 are the
    * ZIP and JAR output file suffixes.
    */
   private static String strings[] = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
   };
   
   
   /**
    * A one-character input gets an extra XOR with 0x73 before the key cycle.
    */
   private static char[] decodeChars(String string) {
      char chars[] = string.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x73;
      return chars;
   }
   
   /**
    * XORs each character with a key chosen by its index modulo 5; index 6 uses 6 % 5 = 1, key 64.
    */
   private static String decodeString(char chars[]) {
      char c;
      int i = 0;
      int n = chars.length;
      for (n = chars.length; i < n; i++) {
         switch (i % 5) {
         case 0:  c = 92; break;
         case 1:  c = 64; break;
         case 2:  c = 10; break;
         case 3:  c = 66; break;
         default:  c = 115; break;
         };
         chars[i] ^= c;
      }
      return new String(chars).intern();
   }
}
