/*
 * Pairs a field with a numeric weight and renders the pair as text for display or logging.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Field;

/**
Pairs a field with a weight.
*/
class FieldScore
{
    public Field field;
    public double weight;

    FieldScore(Field field, double weight)
    {
        this.field = field;
        this.weight = weight;
    }

    @Override
    public String toString()
    {
        // Joins the field name, the separator and the weight in Double's default text form, so
        // field must not be null.
        return field.getName() + separator + weight;
    }

    /**
     * Decoded once, when the class is loaded.
     */
    private static String separator = decodeString(decodeChars(""));
    private static char[] decodeChars(String
        s){char[]a=s.toCharArray();if(a.
            length== 1){a[0]=(char)((int)a[0]
            ^21);}return a;}private static 
            String decodeString(char[] a){
        // Each character is XORed in place with a repeating five-value key, and the result is
        // interned.
        for(int i=0,l=a.length;i<l;i++)
        {a[i]=(char)((int)a[i]^
        ((int[])new int[]{17,114,48,69
        ,21})[i%5]);}return(new String
        (a)).intern();}}
