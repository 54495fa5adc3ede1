/*
 * A text definition with type code 'B' whose default value is a BoolValue wrapping the given
 * boolean.
 */
package unnamed;

class BoolTextDef extends TextDefBase {

  BoolTextDef(String key, String label, boolean defaultValue, char mnemonic, int position) {
    super('B', key, label, mnemonic, 0, position, new BoolValue(defaultValue));
  }
}
