/*
 * Language support bound to Language2.ADA, with all behavior inherited from LanguageSupport.
 */
package unnamed;

public class AdaLanguageSupport extends LanguageSupport {
  public AdaLanguageSupport() {
    super(Language2.ADA);
  }
}
