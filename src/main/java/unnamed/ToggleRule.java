/*
 * Binary boolean operation. Its type is set at construction to a primitive type looked up by name,
 * and resolve always returns a new BooleanValue2. The left operand is evaluated first. For the
 * operator in names[1], a false left returns false; for the one in names[2], a true left returns
 * true; in every other case the right operand decides. Both operands must evaluate to
 * BooleanValue2, or the casts throw.
 */
package unnamed;

final class ToggleRule extends BinaryExpression
{

    @Override
    public Operand resolve() throws EvalException2, ConfigParseException
    {
        BooleanValue2 expressionresult = (BooleanValue2)ExpressionEvaluator.access$2900(outer,left.getNode());
       
       // short-circuit: the right operand is only evaluated when the left one does not decide the result
       if(operator.equals(names[1])) {
           if(BooleanValue2._access$3200(expressionresult)==false)
               return new BooleanValue2(outer,false);
       } else if(operator.equals(names[2])) {
           if(BooleanValue2._access$3200(expressionresult)==true)
                return new BooleanValue2(outer,true);
       }
       // Once reached, the result copies the right operand; for example, names[1] with left true
       // and right false gives false.
       expressionresult = (BooleanValue2)ExpressionEvaluator.access$2900(outer,right.getNode());
      
       return new BooleanValue2(outer,BooleanValue2._access$3200(expressionresult));
        
    }
    private ToggleRule(ExpressionEvaluator expressionevaluator, Evaluator arithmeticnode, Evaluator arithmeticnode1, String s, Node3 node)
    {
        
        outer = expressionevaluator;
        super(expressionevaluator,arithmeticnode, arithmeticnode1, s, node, false);
        setType(expressionevaluator.getPrimitiveType(names[0]));
    }
    /**
     * The Marker is ignored; setup happens in the private constructor.
     */
    ToggleRule(ExpressionEvaluator expressionevaluator, Evaluator leftNode, Evaluator rightNode, String s, Node3 node, Marker marker)
    {
        this(expressionevaluator, leftNode, rightNode, s, node);
    }

    final ExpressionEvaluator outer;
    /**
     * names[0] is the type name given to getPrimitiveType; names[1] and names[2] are the operator
     * strings checked in resolve.
     */
    private static String names[] = { 
      decode(toChars("")), decode(toChars("")),decode(toChars(""))
  };

  /**
   * XORs each character in place with a key chosen by its index modulo 5, and returns the interned
   * string.
   */
  private static String decode(char[] f) {
    int l=(f ).length;
     char[] g  = f;
     for(int i=0;(l=l  )>i;i++){
          char[] repeated =(f );
       int x = i;
       int prev= repeated[x];
       char key;
       switch(i %5) {
     
       case 0:
         
          key='e';
          break;
        case 1:
         
          key='\n';
          break;
        case 2:
         
          key='\034';
          break;
        case 3:
         
          key='`';
          break;
        default:
          key='\'';
       }
       repeated[x]=(char )(prev^key);
     }
     
     f=g ;
     return  new String(f ).intern();
}
private static  char[] toChars(String p){
  char[] chars = p.toCharArray();
  if (chars.length == 1) {
      chars[0] ^= 0x27;
  }
  return chars;
}
}
