/*
 * Turns a parsed try statement into an evaluator node through the owning ExpressionEvaluator.
 * buildNode opens a scope around parseTryBody, which first resolves a base type for catch clauses.
 * It then declares each try-with-resources variable in a nested scope, after checking its type
 * against a second base type, and compiles the body. Next it compiles each catch clause in its own
 * scope, then the optional finally clause, and hands all the pieces to one evaluator call. Every
 * scope is closed in a finally block, so a CompileException leaves the scope depth as it was.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TryStatementParser implements NodeBuilder {

    final ExpressionEvaluator owner;

    /**
     * Built once at class load by the helper pair: the prefix node name that triggers the fallback
     * (0), an error-message prefix (1), and the lookup names for the catch base type (2) and
     * resource base type (3).
     */
    private static String[] strings = 
    { fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")) };

    TryStatementParser(ExpressionEvaluator evaluator) throws CompileException, ConfigParseException
    {
        owner = evaluator;
    }

    public DelegatingNode buildNode(Node3 node, ExpressionEvaluator evaluator)
    throws CompileException, ConfigParseException
    {
        // The outer scope wraps all parsing below, so names declared for this statement are
        // removed again even if parsing throws.
        owner.enterScope();
        try
        {
            return parseTryBody(node, evaluator);
        }
        finally
        {
            owner.exitScope();
        }
    }

    public DelegatingNode parseTryBody(Node3 node, ExpressionEvaluator evaluator)
    throws CompileException, ConfigParseException
    {
        CompositeNode2 tryNode = (CompositeNode2)node;
        // Every caught type must equal this base type or pass the evaluator's type check against
        // it.
        ReferenceType catchBaseType = ExpressionEvaluator.access$6600(owner, strings[2], null, true);
        List resourceLocalVars = null;
        List resourceSpec = tryNode.getResources();
        // Resources get their own scope, opened only when a resource list exists and closed in the
        // matching finally below. Resource variables are therefore visible in the body but not in
        // the catch or finally clauses, which are compiled after it closes.
        if(resourceSpec != null)
            owner.enterScope();
        List finallyNodes;
        AbstractFilter resourceBody;
        boolean hasResourceVars;
        try
        {
            LocalDeclaration resourceDecl;
            if(resourceSpec != null)
            {
                // Resources are rejected with a CompileException when the owner's count is below
                // 7; the message ends with the current count.
                if(owner.count < 7)
                    throw new CompileException(ExpressionEvaluator.access$000(owner, strings[1] + owner.count + "", node, false));
                resourceLocalVars = new ArrayList();
                // Each resource type must pass the evaluator's check against this base type;
                // otherwise the thrown error names the offending type and points at the resource
                // variable.
                ReferenceType resourceBaseType = ExpressionEvaluator.access$6600(owner, strings[3], null, true);
                for(Iterator iterator = resourceSpec.iterator(); iterator.hasNext();)
                {
                    TryResource resource = (TryResource)iterator.next();
                    HandlerEntry2 catchEntry = resource.getVariable();
                    Declaration resourceDeclMeta = catchEntry.getIdentifier();
                    String resourceName = resourceDeclMeta.getText(owner.sourceChars);
                    List varList = new ArrayList();
                    // Each resource becomes one CatchVariable with its declared dimensions and
                    // compiled initializer, and is declared as a TRY_RES local. Its boolean
                    // argument is true, the same flag a catch clause gets when it is final or
                    // multi-catch.
                    CatchVariable resourceVar = new CatchVariable(resourceName, resourceDeclMeta, catchEntry.getDimensions(), catchEntry);
                    Initializer init = catchEntry.getInitializer();
                    // Each initializer is compiled after the earlier resources have been declared
                    // in this scope.
                    Evaluator initEval = ExpressionEvaluator.access$7200(owner, init, evaluator);
                    resourceVar.setInitializer(initEval);
                    varList.add(resourceVar);
                    TypeNode creator = resource.getTypeNode();
                    Type resourceType = ExpressionEvaluator.access$7900(owner, creator);
                    if(!ExpressionEvaluator.access$10400(owner, resourceBaseType, resourceType, catchEntry))
                        throw ExpressionEvaluator.access$7500(owner, ExpressionEvaluator.access$1400(owner, resourceType), strings[3], catchEntry);
                    resourceDecl = owner.declareLocal(ElementKind.TRY_RES, null, true, resourceType, varList, resource);
                    resourceLocalVars.add(resourceDecl);
                }

            }
            finallyNodes = tryNode.getPrefixNodes();
            hasResourceVars = false;
            // a single node with the special name lets a failing body fall back to the frame value
            if(finallyNodes != null && finallyNodes.size() == 1 && ((DeclaredNode)finallyNodes.get(0)).getIdentifier().getText(owner.sourceChars).equals(strings[0]))
            {
                // Despite its name, this flag only records that the special prefix node was seen;
                // clearing finallyNodes keeps that node out of the final assembly.
                hasResourceVars = true;
                finallyNodes = null;
            }
            try
            {
                resourceBody = ExpressionEvaluator.access$7700(owner, null, tryNode.getBody(), node, false, evaluator);
            }
            catch(CompileException ce)
            {
                // The fallback applies only when the special prefix was seen and the owner has
                // frame info; otherwise the compile error propagates, and the resource scope is
                // still closed.
                if(!hasResourceVars || owner.frameInfo == null)
                    throw ce;
                // Replaces the body with a StringAssignment built from the frame info, so
                // compilation goes on past the body's error.
                resourceBody = new StringAssignment(owner, FrameInfo._access$2600(owner.frameInfo));
            }
        }
        finally
        {
            if(resourceSpec != null)
                owner.exitScope();
        }
        // getCatchClauses must not return null, since the result is iterated directly.
        List catchNodes = tryNode.getCatchClauses();
        List catches = new ArrayList();
        for(Iterator iterator1 = catchNodes.iterator(); iterator1.hasNext();)
        {
            ListEntryNode catchNode = (ListEntryNode)iterator1.next();
            // Each catch clause gets a fresh scope, so its exception variable is gone before the
            // next clause is compiled.
            owner.enterScope();
            LocalDeclaration localDecl;
            AbstractFilter catchBody;
            try
            {
                List exceptionTypes = catchNode.getExceptionTypes();
                List exceptionReferenceTypes = new ArrayList();
                for(Iterator iterator2 = exceptionTypes.iterator(); iterator2.hasNext();)
                {
                    TypeNode exceptionTypeNode = (TypeNode)iterator2.next();
                    Type catchType = ExpressionEvaluator.access$7900(owner, exceptionTypeNode);
                    // A caught type passes when it equals the catch base type or the evaluator's
                    // check against that base accepts it; any other type stops compilation with an
                    // error at that type node. Each accepted type is then cast to ReferenceType.
                    if(!catchType.equals(catchBaseType) && !ExpressionEvaluator.access$10400(owner, catchBaseType, catchType, null))
                        throw ExpressionEvaluator.access$7500(owner, ExpressionEvaluator.access$1400(owner, catchType), strings[2], exceptionTypeNode);
                    exceptionReferenceTypes.add((ReferenceType)catchType);
                }

                // Example: catch (A | B e) lists two types, so the variable is declared as
                // MULTI_CATCH and forced final; a single type gives VARIABLE, final only when
                // written so. The declared type is what the evaluator derives from the listed
                // types.
                boolean isMultiCatch = exceptionReferenceTypes.size() > 1;
                Type finalCatchType = ExpressionEvaluator.access$10500(owner, exceptionReferenceTypes, exceptionTypes);
                Declaration catchName = catchNode.getIdentifier();
                CatchVariable catchVar = new CatchVariable(catchName.getText(owner.sourceChars), catchName, 0, catchNode);
                List varList = new ArrayList();
                varList.add(catchVar);
                localDecl = owner.declareLocal(isMultiCatch ? ElementKind.MULTI_CATCH : ElementKind.VARIABLE, null, catchNode.isFinal() || isMultiCatch, finalCatchType, varList, catchNode);
                catchBody = ExpressionEvaluator.access$7700(owner, null, catchNode.getBody(), catchNode, false, evaluator);
            }
            finally
            {
                owner.exitScope();
            }
            // Pairs the declared exception variable with its compiled body, in the order
            // getCatchClauses returns the clauses.
            catches.add(new HandlerEntry(localDecl, catchBody));
        }

        ListEntryNode finallyNode = tryNode.getFinallyClause();
        AbstractFilter finallyBody = null;
        // The finally body is compiled outside any per-clause scope, passing true where the try
        // and catch bodies pass false.
        if(finallyNode != null)
            finallyBody = ExpressionEvaluator.access$7700(owner, null, finallyNode.getBody(), finallyNode, true, evaluator);
        // The evaluator receives finallyNodes (null when the special prefix was used), the body,
        // the handlers, the finally body, the resource declarations (null without resources) and
        // the catch base type, and builds the resulting node from them.
        return ExpressionEvaluator.access$10600(owner, finallyNodes, resourceBody, catches, finallyBody, resourceLocalVars, catchBaseType, node);
    }

    private static char[] toXorChars(String s)
    {
        char xor[] = s.toCharArray();
        if(xor.length == 1)
            xor[0] ^= 63;
        return xor;
    }

    private static String fromXorChars(char xor[])
    {
        byte key[] = {
            91, 82, 27, 56, 63
        };
        // Each char is XORed with the key byte at its index modulo five, and the result is
        // interned.
        for(int i = 0; i < xor.length; i++)
            xor[i] ^= key[i % key.length];

        return (new String(xor)).intern();
    }
}
