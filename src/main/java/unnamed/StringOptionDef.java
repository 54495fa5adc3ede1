/*
 * Option definition with its type fixed to 's', passing every other argument through.
 */
package unnamed;

class StringOptionDef extends BaseOption {

	StringOptionDef(String pName, String pText, String pDefault, char pMinChar, int pMaxLen, int pRows) {
		super('s', pName, pText, pMinChar, pMaxLen, pRows, pDefault);
	}
}
