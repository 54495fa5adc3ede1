/*
 * Builds an expression node along one of two paths, chosen by parser.isLambdaAhead. If that
 * reports false, it parses a cast when isCastAhead detects one, or otherwise an expression
 * followed by token 41, and wraps the result in a DelegatingFilter. If it reports true, it parses
 * a name or parameter list, expects tokens 41 and 339, and builds a CompoundNode from a block body
 * when token 123 follows, or a WrappedStatement2 around one expression.
 */
package unnamed;

import java.util.List;

class ParserRule implements SymbolResolver {
    public ExpressionNode resolve(ScriptParser parser, TextRange token)
        																																																										throws EvalException
    {
        if(!parser.isLambdaAhead()) {
    	    ExpressionNode inner=null;
    	    boolean convertEnabled=ScriptParser.isCastAhead(parser,0);
    	    TextRange matchedToken=token;
    	    if(convertEnabled) {
    	        inner = parser.parseCast(matchedToken.getStart());
               
    	    }
    	    else {
    	        inner = parser.parseExpression(-1);
                parser.expect(41);
                
    	    }
    	    
            // The node spans from the resolved token's start to the end of the parser's current
            // token.
            return new DelegatingFilter(matchedToken.getStart(),inner,parser.currentToken.getEnd());

        }
        // The sequence 308 then 44 selects parseNameList. When token 41 comes first, no list is
        // parsed.
        if(parser.peek(0).offset==308 &&parser.peek(1).offset==44)
        {
            parser.parseNameList();
        }else if(parser.peek(0).offset !=41)
        {
            parser.parseParamList();
        }
        
        parser.expect(41);
        TextRange token2 = parser.expect(339);
        if(parser.peek(0).offset==123)
        {
            TextRange lbrace =parser.next();
            List stmt = parser.parseBlockBody();
            TextRange rbrace =parser.expect(125);
            return new CompoundNode(token.getStart(), token2, lbrace, stmt,rbrace, rbrace.getEnd());
        } else
        {
            ExpressionNode expr = parser.parseExpression(-1);
            return new WrappedStatement2(token.getStart(), token2, expr, expr.getEnd());
        }
       
    }
    private ParserRule()
    {
    }

    ParserRule(ReservedSlot owner)
    {
        this();
    }
}
