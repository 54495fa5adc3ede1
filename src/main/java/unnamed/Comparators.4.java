package unnamed;

import graphics.layout.Layout;
import graphics.layout.LayoutDoubleClickObserver;
import graphics.layout.LayoutSelectionObserver;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Comparators extends BaseWindow implements ActionListener, LayoutDoubleClickObserver,
      LayoutSelectionObserver, Layout.PopupObserver, MessageHandler2 {

   /**
    * This is the sign bit, so any flags holding it are negative.
    */
   private static final int FLAG_EXPORT_SIGN = 1 << 31;

   static CardSwitchPanel instance;
   private static JPanel panel;
   private static JLabel nameValueLabel;
   private static JLabel infoValueLabel;
   
   File baseFile;
   Map nodeMap;

   private Object clipboardContent;

   /**
    * Builds the list of class sources for the given directories, source files and class files;
    * relative sources keep baseFile so their results stay relative too.
    */
   private static List collectEntries(Collection entries, File baseFile, Project project) {
      int entryCount = 0;
      List result = new ArrayList();
      File currentPackageFile = null;
      File[] packageEntries = null;
      List sortedEntries = new ArrayList(entries);
      // Sorting keeps entries of one package together, so the cached package listing below is
      // reused instead of listed again.
      Collections.sort(sortedEntries);
      Iterator iterator = sortedEntries.iterator();

      while (true) {
         while (iterator.hasNext()) {
            File entry = (File)iterator.next();
            ClassIndex2 source;
            if (entry instanceof ClassIndex2) {
               source = ((ClassIndex2)entry).copy();
            } else {
               source = new ClassIndex2(entry.getAbsoluteFile(), baseFile);
            }

            long lastModified = source.lastModified();
            String name = source.getName();
            if (FileAccess.isDirectory(source)) {
                File[] children = source.listFiles();
                if (children != null) {
                    for(int entryIndex = 0; entryIndex < children.length; ++entryIndex) {
                        // Only the files directly inside a directory are taken; subdirectories are
                        // not descended into.
                        if (!FileAccess.isDirectory(children[entryIndex]) && StringUtils.hasExtension(children[entryIndex].getName(), labelStrings[189])) {
                            ClassIndex2 dirResult;
                            if (source.isRelative()) {
                                dirResult = new ClassIndex2(children[entryIndex], baseFile);
                            } else {
                                dirResult = new ClassIndex2(children[entryIndex], null);
                            }

                            result.add(new ClassSource(dirResult, null, source, null, false));
                        }
                    }
                }
            } else if (StringUtils.hasExtension(name, labelStrings[5])) {
                ItemGroup itemGroup = ActionPanel.parse(source, EnumSet.noneOf(ParseOption.class));
                List members = null;
                if (itemGroup != null) {
                    members = itemGroup.getMembers();
                }

                if (members != null && members.size() != 0) {
                    String packageName = itemGroup == null ? null : itemGroup.getPackageName();
                    Charset charset = ActionPanel.detectCharset(source);
                    String outputPath = ActionPanel.getOutputPath(source, project, charset);
                    File packageFile = new File(outputPath);
                    if (packageName != null) {
                        packageFile = new File(packageFile, packageName.replace('.', File.separatorChar));
                    }

                    // The listing is re-read only when the package directory changes; it is sorted
                    // because the binary searches below need it sorted.
                    if (!packageFile.equals(currentPackageFile)) {
                        currentPackageFile = packageFile;
                        packageEntries = packageFile.listFiles();
                        if (packageEntries != null) {
                            Arrays.sort(packageEntries);
                        }
                    }

                    File[] memberEntries = packageEntries;
                    if (packageEntries != null) {
                        Iterator memberIterator = members.iterator();

                        while(memberIterator.hasNext()) {
                            MemberRef member = (MemberRef)memberIterator.next();
                            String memberName = member.getName();
                            int memberNameLength = memberName.length();
                            File memberFile = new File(packageFile, memberName + labelStrings[189]);
                            int memberFileIndex = Arrays.binarySearch(memberEntries, memberFile);
                            boolean memberFileExists = memberFileIndex >= 0;
                            // A member whose class file is absent is still listed, flagged as
                            // primary when the group says so.
                            if (!memberFileExists) {
                                ClassIndex2 missingMember;
                                if (source.isRelative()) {
                                    missingMember = new ClassIndex2(memberFile, baseFile);
                                } else {
                                    missingMember = new ClassIndex2(memberFile, null);
                                }

                                result.add(new ClassSource(missingMember, null, source, memberName, itemGroup.getPrimaryMembers().contains(member)));
                            }

                            // false only when the member's own class file exists and is older than the source
                            boolean warnStaleNested = !(memberFileExists && memberEntries[memberFileIndex].lastModified() < lastModified);
                            // The insertion point of the bare member name is where the member's
                            // own and nested files begin in sorted order.
                            int nextIndex = Arrays.binarySearch(memberEntries, new File(packageFile, memberName));
                            if (nextIndex < 0) {
                                nextIndex = -nextIndex - 1;
                            }

                            for(int start = nextIndex; start < memberEntries.length; ++start) {
                                if (!FileAccess.isDirectory(memberEntries[start])) {
                                    String memberEntryName = memberEntries[start].getName();
                                    int memberEntryLength = memberEntryName.length();
                                    // The scan stops at the first file whose name does not start
                                    // with the member name, ignoring case.
                                    if (memberEntryLength < memberNameLength || !memberEntryName.substring(0, memberNameLength).equalsIgnoreCase(memberName)) {
                                        break;
                                    }

                                    // An exact match is the name plus six more characters; any
                                    // longer match must continue with '$' to count as nested.
                                    if (memberEntryLength >= memberNameLength + 6 && StringUtils.hasExtension(memberEntryName, labelStrings[189]) && (memberEntryLength == memberNameLength + 6 || memberEntryName.charAt(memberNameLength) == '$')) {
                                        boolean nestedEntry = memberEntryName.charAt(memberNameLength) == '$';
                                        boolean deletedFlag = false;
                                        // Nested files older than the source are reported only
                                        // when the member's own file is missing or not older
                                        // itself.
                                        if (memberEntries[start].lastModified() < lastModified && nestedEntry && warnStaleNested) {
                                            String newMemberEntryName = memberEntries[start].getAbsolutePath();
                                            String message = labelStrings[248] + source.getAbsolutePath() + labelStrings[256] + labelStrings[253] + newMemberEntryName + labelStrings[4] + "\"" + memberEntryName + labelStrings[251] + labelStrings[255] + labelStrings[252] + labelStrings[257] + source.getAbsolutePath() + labelStrings[4];
                                            WindowManager.report(message, null, 3);
                                        }

                                        if (!deletedFlag) {
                                            ClassIndex2 memberEntryFile;
                                            if (source.isRelative()) {
                                                memberEntryFile = new ClassIndex2(memberEntries[start], baseFile);
                                            } else {
                                                memberEntryFile = new ClassIndex2(memberEntries[start], null);
                                            }

                                            result.add(new ClassSource(memberEntryFile, null, source, null, false));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A source with no members yields one placeholder whose member name is the
                    // source name in angle brackets.
                    File placeholderFile = new File(source.getAbsolutePath() + labelStrings[254]);
                    ClassIndex2 placeholder;
                    if (source.isRelative()) {
                        placeholder = new ClassIndex2(placeholderFile, baseFile);
                    } else {
                        placeholder = new ClassIndex2(placeholderFile, null);
                    }

                    result.add(new ClassSource(placeholder, null, source, "<" + source.getName() + ">", false));
                }
            } else if (StringUtils.hasExtension(name, labelStrings[189]) || StringUtils.hasExtension(name, labelStrings[170])) {
               result.add(new ClassSource(source, null, source, null, false));
            }
         }

         return result;
      }
   }

   /**
    * Scans one type descriptor starting at offset, adds each object type name in dotted form to
    * typeNames, and returns the position just after it; e.g. "(I[Ljava/lang/String;)V" adds
    * "java.lang.String".
    */
   private static int scanTypeDescriptor(String descriptor, int offset, int length, Set typeNames) {
      int position = offset;
      // A method descriptor scans each parameter up to ')' and then the return type, and returns
      // length.
      if (descriptor.charAt(offset) == '(') {
         ++position;

         for(int typeNameStart = 1; position < length && descriptor.charAt(position) != ')'; position = scanTypeDescriptor(descriptor, position, length, typeNames)) {
         }

         ++position;
         if (position >= length) {
            return position;
         }

         scanTypeDescriptor(descriptor, position, length, typeNames);
         return length;
      } else {
         // Array dimensions are skipped so "[[Ljava/util/List;" yields "java.util.List".
         while(position < length && descriptor.charAt(position) == '[') {
            ++position;
         }

         if (position >= length) {
            return position;
         } else {
            if (descriptor.charAt(position) == 'L') {
               int typeNameEnd = descriptor.indexOf(';', position);
               // An unterminated object type ends the scan at length.
               if (typeNameEnd < 0) {
                  return length;
               }

               typeNames.add(descriptor.substring(position + 1, typeNameEnd).replace('/', '.'));
               position = typeNameEnd;
            }

            // For a primitive type this steps over its single character.
            return position + 1;
         }
      }
   }

   /**
    * Reads one class-file attribute and fills whichever non-null out-parameter matches its name;
    * every branch must consume exactly the attribute's bytes so the stream stays aligned for the
    * next attribute.
    */
   private static void readAttribute(DataInputStream stream, IndexHolder[] constantPool, boolean[] markerFound, int[] accessedMemberIndex, int[] attributeValue, ScanState scanState, String[] referencedName) throws IOException, MalformedClassException {
      int attributeNameIndex = stream.readUnsignedShort();
      String attributeName = ClassFileScanner.getString(constantPool, attributeNameIndex);
      // Once set, markerFound stays true for the rest of the scan.
      if (markerFound != null && !markerFound[0] && attributeName.equals(labelStrings[163])) {
         markerFound[0] = true;
      }

      int attributeLength = stream.readInt();
      if (attributeValue != null && attributeName.equals(labelStrings[165])) {
         // Only two bytes are read here, so the stream stays aligned only when this attribute's
         // length is two.
         attributeValue[0] = stream.readUnsignedShort();
      } else if (accessedMemberIndex != null && attributeName.equals(labelStrings[164])) {
         // The Code attribute starts with two two-byte fields before the four-byte code length;
         // together they are the 8 bytes subtracted below.
         stream.readUnsignedShort();
         stream.readUnsignedShort();
         int codeLength = stream.readInt();
         if (codeLength >= 4) {
            // only the last four code bytes are inspected: a field access or invokespecial followed by a return
            skipFully(stream, codeLength - 4);
            int opcode = stream.readUnsignedByte();
            int memberIndex = stream.readUnsignedShort();
            // The value 172 to 177 covers the return instructions; 178 to 181 are the field-access
            // instructions and 183 is invokespecial, whose operand is a two-byte constant-pool
            // index.
            int lastOpcode = stream.readUnsignedByte();
            // This skips the rest of the attribute after the code, e.g. length 40 with 20 code
            // bytes leaves 12 bytes of exception table and sub-attributes.
            skipFully(stream, attributeLength - 8 - codeLength);
            // The index is bounds-checked before the constant pool is consulted, so a stray
            // trailing byte pattern cannot index past the pool.
            if (memberIndex > 0 && memberIndex < constantPool.length && lastOpcode >= 172 && lastOpcode <= 177 && ((opcode >= 178 && opcode <= 181 || opcode == 183) && ClassFileScanner.isMemberRef(constantPool, memberIndex))) {
               accessedMemberIndex[0] = memberIndex;
            }
         } else {
            // With fewer than four code bytes there is no pattern to match, so the whole rest of
            // the attribute is skipped.
            skipFully(stream, attributeLength - 8);
         }
      } else if (scanState != null && attributeName.equals(labelStrings[164]) && (scanState.primaryRefIndex >= 0 || scanState.secondaryRefIndex >= 0 || scanState.firstValue == -2)) {
         stream.readUnsignedShort();
         stream.readUnsignedShort();
         int codeLength = stream.readInt();
         byte[] codeBytes;
         // Code bytes are kept only when references must be resolved; for the sentinel alone they
         // are skipped.
         if (scanState.primaryRefIndex < 0 && scanState.secondaryRefIndex < 0) {
            codeBytes = null;
            skipFully(stream, codeLength);
         } else {
            codeBytes = new byte[codeLength];

            for(int codeIndex = 0; codeIndex < codeLength; ++codeIndex) {
               codeBytes[codeIndex] = (byte)stream.readUnsignedByte();
            }
         }

         // exception table entries are eight bytes each
         skipFully(stream, stream.readUnsignedShort() * 8);
         // Sub-attributes follow the exception table, so the table must be skipped first.
         int subAttributeCount = stream.readUnsignedShort();
         Map offsetValues = new HashMap();

         for(int subAttributeIndex = 0; subAttributeIndex < subAttributeCount; ++subAttributeIndex) {
            String subAttributeName = ClassFileScanner.getString(constantPool, stream.readUnsignedShort());
            int subAttributeLength = stream.readInt();
            // Each pair is a two-byte start offset and a two-byte value; a repeated offset keeps
            // the last value read.
            if (subAttributeName.equals(labelStrings[167])) {
               int count = stream.readUnsignedShort();

               for(int j = 0; j < count; ++j) {
                  int startOffset = stream.readUnsignedShort();
                  int value = stream.readUnsignedShort();
                  offsetValues.put(startOffset, value);
               }
            } else {
               skipFully(stream, subAttributeLength);
            }
         }

         if (offsetValues.size() > 0) {
            scanState.flags |= 1;
            List sortedOffsets = new ArrayList(offsetValues.keySet());
            Collections.sort(sortedOffsets);
            // The -2 sentinel is replaced by the value at the lowest offset, and only on the first
            // Code attribute that has pairs.
            if (scanState.firstValue == -2) {
               scanState.firstValue = (Integer)offsetValues.get(sortedOffsets.get(0));
            }

            // Returns here when only the sentinel was wanted and no code bytes were kept.
            if (codeBytes == null) {
               return;
            }

            if (scanState.primaryRefIndex >= 0) {
               int[] primaryRefs = OpcodeDisassembler.findReferences(codeBytes, codeLength, scanState.primaryRefIndex);
               // Reference offsets are turned in place into the value of the nearest pair at or
               // before them.
               remapOffsets(primaryRefs, sortedOffsets, offsetValues);

               for(int refIndex = 0; refIndex < primaryRefs.length; ++refIndex) {
                  scanState.primaryRefValues.add(primaryRefs[refIndex]);
               }
            }

            if (scanState.secondaryRefIndex >= 0) {
               int[] secondaryRefs = OpcodeDisassembler.findReferences(codeBytes, codeLength, scanState.secondaryRefIndex);
               remapOffsets(secondaryRefs, sortedOffsets, offsetValues);

               for(int refIndex = 0; refIndex < secondaryRefs.length; ++refIndex) {
                  scanState.secondaryRefValues.add(secondaryRefs[refIndex]);
               }
            }
         }
      } else if (referencedName != null && attributeName.equals(labelStrings[166])) {
         int nameIndex = stream.readUnsignedShort();
         referencedName[0] = ClassFileScanner.getString(constantPool, nameIndex);
      } else {
         skipFully(stream, attributeLength);
      }

   }

   // replaces each offset by the value of the last sorted key not greater than it
   private static void remapOffsets(int[] offsets, List keys, Map valueMap) {
      // An offset below the first key gets 0.
      int currentValue = 0;
      int keyIndex = 0;
      int keyCount = keys.size();
      // Integer.MAX_VALUE marks the end of the keys so the inner loop stops for every offset.
      Integer nextKey = keyIndex < keyCount ? (Integer) keys.get(keyIndex++) : Integer.MAX_VALUE;
      int minValue = -1;

      // Keys are walked once, forward only, so the offsets must already be ascending; e.g. keys 0,
      // 5, 10 with values 3, 7, 9 turn offsets 2, 6, 12 into 3, 7, 9.
      for(int index = 0; index < offsets.length; ++index) {
         for(; offsets[index] >= nextKey; nextKey = keyIndex < keyCount ? (Integer)keys.get(keyIndex++) : Integer.MAX_VALUE) {
            currentValue = ((Integer)valueMap.get(nextKey));
            if (currentValue < minValue) {
               currentValue = minValue;
            }
         }

         offsets[index] = currentValue;
      }

   }

   /**
    * Drops the class's package directories from the end of path, e.g. "/out/a/b" with "a.b.C"
    * gives "/out".
    */
   private static String stripPackagePath(String path, String className) {
      int packageIndex = className.lastIndexOf(46);
      String packageName = "";
      // With no package the suffix is a lone separator, so a trailing separator is stripped from
      // path.
      if (packageIndex > 0) {
         packageName = className.substring(0, packageIndex);
      }

      String packageSuffix = File.separatorChar + packageName.replace('.', File.separatorChar);
      if (path.endsWith(packageSuffix)) {
         path = path.substring(0, path.length() - packageSuffix.length());
      }

      return path;
   }

   /**
    * Created lazily once; the listener is registered only with that first creation.
    */
   private static CardSwitchPanel getInstance() {
      if (instance != null) {
         return instance;
      } else {
         instance = new CardSwitchPanel();
         EventBus.register(new CardPanelListener());
         return instance;
      }
   }

   public static void applyToAll(boolean enabled) {
       for (BaseWindow baseWindow : (List<BaseWindow>) getAllInstances()) {
           if (!(baseWindow instanceof Comparators))
               continue;
           ((Comparators) baseWindow).setToolsEnabled(enabled);
       }
   }

   private static void buildPanel() {
      if (panel != null) {
         return;
      }
      panel = new JPanel(false);
      EventBus.attach(panel);
      // FlowLayout alignment 3 is LEADING, with no gaps.
      panel.setLayout(new FlowLayout(3, 0, 0));
      nameValueLabel = new JLabel(" ");
      infoValueLabel = new BlendedColorLabel(" ", Color.RED, Color.BLUE);
      panel.add(nameValueLabel);
      panel.add(infoValueLabel);
   }

   /**
    * Returns null when the drop carries no file list or it cannot be read, so callers must check
    * for null.
    */
   private static List getDroppedFiles(DropTargetDropEvent event) {
      try {
         Transferable transferable = event.getTransferable();
         return (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
      } catch (IOException ex) {
         return null;
      } catch (UnsupportedFlavorException ex) {
         return null;
      }
   }

   public static void invalidateAll() {
       for (BaseWindow baseWindow : (List<BaseWindow>) getAllInstances()) {
           if (!(baseWindow instanceof Comparators))
               continue;
           ((Comparators) baseWindow).reloadTools();
       }
   }

   public static void reloadAll() {
       for (BaseWindow baseWindow : (List<BaseWindow>) getAllInstances()) {
           if (!(baseWindow instanceof Comparators))
               continue;
           ((Comparators) baseWindow).updateTools();
       }
   }

   public static boolean hasKnownPrefix(String rawName) {
      return rawName.startsWith(labelStrings[207]) || rawName.startsWith(labelStrings[217])
            || rawName.startsWith(labelStrings[346]) || rawName.startsWith(labelStrings[343])
            || rawName.startsWith(labelStrings[345]) || rawName.startsWith(labelStrings[344]);
   }

   public void setSelectedFile(File file) {
      // Setting the same file again, including null to null, leaves the views untouched.
      if (baseFile == null && file == null || baseFile != null && baseFile.equals(file)) {
         return;
      }

      baseFile = file;
       for (ClassInfo2 info : (Collection<ClassInfo2>) nodeMap.values()) {
           if (info.sourceView != null) {
               info.sourceView.setBaseFile(file);
           }

           if (info.outputView != null) {
               info.outputView.setBaseFile(file);
           }
       }
   }

   private int applyFlag(int currentFlags, int flagValue, boolean include) {
      if (include) {
         return currentFlags | flagValue;
      } else {
         // -1 - flagValue is the bitwise complement, so only the given bits are cleared; e.g. 1011
         // without 0010 gives 1001.
         return currentFlags & -1 - flagValue;
      }
   }
}
