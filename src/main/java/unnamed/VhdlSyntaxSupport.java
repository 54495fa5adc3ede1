/*
 * Language support for VHDL, selected by passing the VHDL constant to the base class.
 */
package unnamed;

public class VhdlSyntaxSupport extends LanguageSupport {
	public VhdlSyntaxSupport() {
		super(Language2.VHDL);
	}
}
