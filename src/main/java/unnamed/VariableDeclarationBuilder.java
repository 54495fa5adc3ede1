/*
 * Builds a variable node from a ListNode in two passes. The first pass requires every item
 * declaration to carry the flag value 275. The second turns each child HandlerEntry2 into a
 * CatchVariable, evaluating its initializer when there is one. The collected variables then go to
 * the owning ExpressionEvaluator's createNode as an ElementKind.VARIABLE node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class VariableDeclarationBuilder implements NodeBuilder {

  VariableDeclarationBuilder(ExpressionEvaluator owner) throws EvaluationException, ExpressionException {
    this.owner = owner;
  }

  public DelegatingNode buildNode(Node3 node, ExpressionEvaluator host) throws ExpressionException, EvaluationException {
    List declarations;
    ListNode decl;
    Iterator iter1;
    List items;
    boolean hasCurrentExpr;
    Iterator iter2;
    
    decl = (ListNode)node;
    boolean isConstant = false;
    items = owner.itemList == null ? null : owner.itemList;
    hasCurrentExpr = items != null && items.size() > 0; 
    declarations = new ArrayList();
    iter1 = decl.getItems2().iterator();
    // isConstant ends up true only when there is at least one item, so an empty item list leaves
    // it false. Any item with other flags aborts the build with an ExpressionException that
    // includes the item's name.
    do {
      if(!iter1.hasNext()) {
        break;
      }
      Declaration itemDecl = (Declaration)iter1.next();
      if(itemDecl.getFlags() == 275) {
        isConstant = true;
      } else {
        throw new ExpressionException(ExpressionEvaluator.access$000(owner, STRINGS[1] + itemDecl.getName(owner.sourceChars) + STRINGS[0], itemDecl, false));
      }
    } while(true); 
    iter2 = decl.getChildren().iterator();
    do {
      if(!iter2.hasNext()) {
        break;
      }
      HandlerEntry2 entry = (HandlerEntry2)iter2.next();
      Declaration itemDecl = entry.getSource();
      // Each variable takes its name from the owner's source characters, plus its declaration, the
      // entry's index and the entry itself.
      CatchVariable variable = new CatchVariable(itemDecl.getName(owner.sourceChars), itemDecl, entry.getIndex(), entry);
      Initializer component = entry.getHandler();
      // Entries without an initializer are added with no value set. Initializers are evaluated
      // against host, in child order.
      if(component != null) {
        variable.setValue(ExpressionEvaluator.access$7200(owner, component, host));
      }
      declarations.add(variable);
    } while(true); 
    return owner.createNode(ElementKind.VARIABLE, decl.getName(), isConstant, ExpressionEvaluator.access$7900(owner, decl.getModel()), declarations, node);
  }


  final ExpressionEvaluator owner;

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 72;
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    char[] cs = chars;
    for(int i = 0, ln = cs.length; i < ln; i++) {
      cs[i] ^= i%5 == 0 ? 82 : 
        i%5 == 1 ? 119 : 
        i%5 == 2 ? 93 : 
        i%5 == 3 ? 22 : 72;
    }
    return new String(cs).intern();
  }

  private static String[] STRINGS = {xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))};
}
