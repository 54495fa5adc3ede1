package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/**
 * Simple interface describing the capabilities of just handling
 * the formatting of each found match
 *
 */
public interface PatternReplacer {

   public Pattern getPattern();

   public String formatMatch(MatchResult result);
}
