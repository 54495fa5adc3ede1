/*
 * Proposes ways to view an object as a binary tree kept in an array or in another field, each
 * proposal carrying a confidence score. createStructureOptions takes a base score from the first
 * marker found in the description. It then rates each field by name as a count, an array or one of
 * two named field types, using the private scorers. Next it pairs every array with every count and
 * checks the live values through the DebugContext. Each surviving pairing or field yields one or
 * two BinaryTreeStructureType options. All names and expression fragments come from a static table
 * indexed by fixed positions.
 */
package solsavo.viewer.presentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

class StructureOptionFactory {
    /**
     * Descending-weight order, created in the static initializer.
     */
    private static Comparator weightComparator;
    /**
     * Built once at class load; it has 49 entries, and index 48 is the highest one read.
     */
    private static String[] strings;

    /**
     * Returns the options in the order they were built; the list is empty when the description
     * holds none of the four markers, and read failures on values are absorbed rather than thrown.
     */
    public static List createStructureOptions(Value value, Type type, String description, List fields, DebugContext context) {
        ArrayList options = new ArrayList();
        // When set, fields with a negative name score are kept with a score of zero instead of being skipped.
        boolean keepRejected = false;
        double kindScore;
        // The markers are tested in order, so the first match fixes the base score: 1.0, 0.9, 0.6
        // or 0.5.
        if (description.indexOf(strings[34]) >= 0) {
            kindScore = 1.0D;
            keepRejected = true;
        } else if (description.indexOf(strings[17]) >= 0) {
            kindScore = 0.9D;
            keepRejected = true;
        } else if (description.indexOf(strings[27]) >= 0) {
            kindScore = 0.6D;
        } else {
            if (description.indexOf(strings[33]) < 0) {
                return options;
            }

            kindScore = 0.5D;
        }

        ArrayList countFields = new ArrayList();
        ArrayList arrayFields = new ArrayList();
        ArrayList containerFields = new ArrayList();
        Iterator fieldIterator = fields.iterator();

        // A field is tested against all three categories and can enter more than one list; a
        // rejected array field leaves through continue and skips the last check.
        while (fieldIterator.hasNext()) {
            Field field = (Field) fieldIterator.next();
            Type fieldType = field.getType(context);
            String typeName = fieldType.getName(context);
            double score;
            if (typeName.equals(strings[28])) {
                // Count candidates are kept whatever their score, since nameScore never returns a
                // negative value.
                score = nameScore(field, context);
                countFields.add(new FieldScore(field, score));
            }

            if (fieldType.isArray()) {
                score = arrayScore(field, context);
                if (score < 0.0D) {
                    if (!keepRejected) {
                        continue;
                    }

                    score = 0.0D;
                }

                arrayFields.add(new FieldScore(field, score));
            }

            if (typeName.equals(strings[22]) || typeName.equals(strings[30])) {
                score = numericScore(field, context);
                if (score < 0.0D) {
                    if (!keepRejected) {
                        continue;
                    }

                    score = 0.0D;
                }

                containerFields.add(new FieldScore(field, score));
            }
        }

        // Pairing needs at least one count and one array, so both lists are emptied if either is
        // empty.
        if (countFields.size() == 0 || arrayFields.size() == 0) {
            countFields.clear();
            arrayFields.clear();
        }

        // Higher-scored arrays and counts are paired first, so their options come first in the
        // result.
        Collections.sort(countFields, weightComparator);
        Collections.sort(arrayFields, weightComparator);

        for (int arrayIndex = 0; arrayIndex < arrayFields.size(); ++arrayIndex) {
            int length = 0;
            boolean firstNull = false;
            FieldScore arrayField = (FieldScore) arrayFields.get(arrayIndex);
            // A null object leaves length at 0 and firstNull false for every array.
            if (!value.isNull()) {
                try {
                    Value arrayValue = value.getFieldValue(context, arrayField.field);
                    length = arrayValue.getArrayLength(context);
                    if (length > 0) {
                        firstNull = arrayValue.getArrayElement(context, 0).isNull();
                    }
                } catch (ViewerException e) {
                    // Values that cannot be read leave the defaults in place.
                }
            }

            for (int countIndex = 0; countIndex < countFields.size(); ++countIndex) {
                FieldScore countField = (FieldScore) countFields.get(countIndex);
                int count = 0;

                try {
                    count = value.getFieldValue(context, countField.field).toInt(context);
                } catch (ViewerException e) {
                    // An unreadable count is treated as zero.
                }

                // Averages three scores: array weight 1.0, count 0.6 and kind 0.5 give 0.7. With a
                // null element 0, one extra count is allowed, so length 8 passes count 9 but
                // penalises count 10.
                double score = (arrayField.weight + countField.weight + kindScore) / 3.0D;
                // A count that cannot fit in the array makes this pairing unlikely.
                if (count > length + (firstNull && count > 0 ? 1 : 0)) {
                    score -= 0.9D;
                }

                // Only pairings scoring at least 0.1 produce options.
                if (!(score < 0.1D)) {
                    String countName = countField.field.getName();
                    String countAccess = GenericLinkedView.memberAccess(type, countField.field, strings[23], context);
                    String arrayAccess = GenericLinkedView.memberAccess(type, arrayField.field, strings[23], context);
                    ArrayList countNames = new ArrayList(1);
                    countNames.add(countName);
                    GenericLinkedView.BinaryTreeStructureType structureType;
                    // A null first element or a zero count picks the first layout, and a non-null
                    // first element or a zero count picks the second; a zero count gives both.
                    if (firstNull || count == 0) {
                        structureType = new GenericLinkedView.BinaryTreeStructureType(countAccess + strings[21], countAccess + strings[20], countAccess + strings[15] + strings[25], arrayAccess + strings[38], "", "", "", "", arrayAccess + strings[29], strings[14], arrayField.field.getName(), countNames);
                        // The tie-break bonus favours this layout only when the count is zero:
                        // score 0.7 with count 0 gives 71 here and 70 for the second layout.
                        options.add(new GenericLinkedView.StructureTypeOption(structureType, score * 100.0D + (double) (count == 0 ? 1 : 0), null));
                    }

                    if (!firstNull || count == 0) {
                        structureType = new GenericLinkedView.BinaryTreeStructureType(countAccess + strings[24], countAccess + strings[39] + strings[25], countAccess + strings[31] + strings[26], arrayAccess + strings[38], "", "", "", "", arrayAccess + strings[29], strings[14], arrayField.field.getName(), countNames);
                        // A non-zero count with a non-null first element gives a single option
                        // here, for example 0.7 scoring 71.
                        options.add(new GenericLinkedView.StructureTypeOption(structureType, score * 100.0D + (double) (count == 0 ? 0 : 1), null));
                    }
                }
            }
        }

        for (int containerIndex = 0; containerIndex < containerFields.size(); ++containerIndex) {
            FieldScore containerField = (FieldScore) containerFields.get(containerIndex);
            // Weight zero covers both unmatched names and rejected names reset to zero, so neither
            // produces an option.
            if (containerField.weight != 0.0D) {
                int firstNull = 0;
                int size;

                try {
                    Value containerValue = value.getFieldValue(context, containerField.field);
                    // Reads an int through a method call on the field's live value; any failure in
                    // this block drops the field entirely instead of using defaults.
                    size = containerValue.invokeMethod(context, containerValue.getMethod(context, strings[37], strings[28], null), null).toInt(context);
                    // firstNull is set when the result of the second method call is null.
                    if (size > 0 && containerValue.invokeMethod(context, containerValue.getMethod(context, strings[41], strings[16], new String[]{strings[28]}), new Value[]{context.createPrimitiveValue(strings[28], "")}).isNull()) {
                        firstNull = 1;
                    }
                } catch (ViewerException e) {
                    continue;
                }

                String containerAccess = GenericLinkedView.memberAccess(type, containerField.field, strings[23], context);
                // Averages two scores and later scales by 50 rather than 100, so these options
                // rank below most array pairings; for example 0.5 and 1.0 give 0.75, that is 37.5
                // plus a bonus.
                double score = (containerField.weight + kindScore) / 2.0D;
                GenericLinkedView.BinaryTreeStructureType structureType;
                if (firstNull != 0 || size == 0) {
                    structureType = new GenericLinkedView.BinaryTreeStructureType(containerAccess + strings[19], containerAccess + strings[18], containerAccess + strings[35] + strings[25], containerAccess + strings[36], "", "", "", "", containerAccess + strings[40], strings[14], containerField.field.getName(), null);
                    // The bonus goes here only when the size is non-zero and the first element is
                    // null.
                    options.add(new GenericLinkedView.StructureTypeOption(structureType, score * 50.0D + (double) (size == 0 ? 0 : 1), null));
                }

                if (firstNull == 0 || size == 0) {
                    structureType = new GenericLinkedView.BinaryTreeStructureType(containerAccess + strings[32], containerAccess + strings[13] + strings[25], containerAccess + strings[42] + strings[26], containerAccess + strings[36], "", "", "", "", containerAccess + strings[40], strings[14], containerField.field.getName(), null);
                    // With size zero, this layout gets the bonus over the first one.
                    options.add(new GenericLinkedView.StructureTypeOption(structureType, score * 50.0D + (double) (size == 0 ? 1 : 0), null));
                }
            }
        }

        return options;
    }

    /**
     * Compares the lowercased name: an exact match to any of five names gives 1.0, and one other
     * exact name gives 0.7. Containing a fragment while lacking an excluded one gives 0.6 or 0.1,
     * and anything else gives 0.
     */
    private static double nameScore(Field field, DebugContext context) {
        String name = GenericLinkedView.toLowerCaseEnglish(field.getName());
        if (!name.equals(strings[37]) && !name.equals(strings[47]) && !name.equals(strings[45]) && !name.equals(strings[44]) && !name.equals(strings[43])) {
            if (name.equals(strings[48])) {
                return 0.7D;
            } else if (name.indexOf(strings[37]) >= 0 && name.indexOf(strings[46]) < 0) {
                return 0.6D;
            } else {
                return name.indexOf(strings[48]) >= 0 && name.indexOf(strings[46]) < 0 ? 0.1D : 0.0D;
            }
        } else {
            return 1.0D;
        }
    }

    /**
     * The name score runs from -1 to 0.5, and any object element type adds 0.5. A name with a
     * rejected suffix and object elements still ends at -0.5, so it is still rejected unless
     * keepRejected is set.
     */
    private static double arrayScore(Field field, DebugContext context) {
        String name = GenericLinkedView.stripPrefix(GenericLinkedView.toLowerCaseEnglish(field.getName()));
        double score = 0.0D;
        if (name.equals(strings[11])) {
            score = 0.5D;
        } else if (!name.endsWith(strings[3]) && !name.endsWith(strings[1])) {
            // The exact-name test above runs before the suffix rejection, so an exact match is
            // never rejected.
            if (name.indexOf(strings[11]) >= 0) {
                score = 0.4D;
            } else if (!name.equals(strings[7]) && !name.equals(strings[6]) && !name.equals(strings[9]) && !name.equals(strings[0]) && !name.equals(strings[4]) && !name.equals(strings[5]) && !name.equals(strings[2])) {
                if (name.indexOf(strings[7]) >= 0) {
                    score = 0.25D;
                } else if (name.indexOf(strings[8]) >= 0 || name.indexOf(strings[10]) >= 0 || name.indexOf(strings[9]) >= 0 || name.indexOf(strings[5]) >= 0 || name.indexOf(strings[2]) >= 0) {
                    score = 0.2D;
                }
            } else {
                score = 0.3D;
            }
        } else {
            score = -1.0D;
        }

        // Arrays of objects are preferred over arrays of primitives.
        try {
            Type elementType = field.getType(context).getArrayElementType(context);
            if (elementType != null && elementType.isObject()) {
                score += 0.5D;
            }
        } catch (NotArrayTypeException e) {
        }

        return score;
    }

    /**
     * Uses the same shape of tests as arrayScore but with its own ranks (0.5, 0.4, 0.35, 0.3 or
     * 0.25, with -1 for a rejected suffix), and it adds no element-type bonus.
     */
    private static double numericScore(Field field, DebugContext context) {
        String name = GenericLinkedView.stripPrefix(GenericLinkedView.toLowerCaseEnglish(field.getName()));
        double score = 0.0D;
        if (name.equals(strings[11])) {
            score = 0.5D;
        } else if (!name.endsWith(strings[3]) && !name.endsWith(strings[1])) {
            if (name.indexOf(strings[11]) >= 0) {
                score = 0.4D;
            } else if (!name.equals(strings[7]) && !name.equals(strings[6]) && !name.equals(strings[9]) && !name.equals(strings[4]) && !name.equals(strings[5]) && !name.equals(strings[2])) {
                if (name.indexOf(strings[7]) >= 0) {
                    score = 0.3D;
                } else if (name.indexOf(strings[10]) >= 0 || name.indexOf(strings[9]) >= 0 || name.indexOf(strings[5]) >= 0 || name.indexOf(strings[2]) >= 0 || name.indexOf(strings[12]) >= 0) {
                    score = 0.25D;
                }
            } else {
                score = 0.35D;
            }
        } else {
            score = -1.0D;
        }

        return score;
    }

    /**
     * A single-character input gets one extra XOR with a constant before it is passed to
     * xorDecode.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) ((int) chars[0] ^ 67);
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index mod 5, then interns the
     * result so equal table entries share one instance.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            chars[index] = (char) ((int) chars[index] ^ (index % 5 == 0 ? 22 : (index % 5 == 1 ? 69 : (index % 5 == 2 ? 104 : (index % 5 == 3 ? 19 : 67)))));
        }

        return (new String(chars)).intern();
    }

    static {
        weightComparator = new WeightComparator();
        strings = new String[]{
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    }
}
