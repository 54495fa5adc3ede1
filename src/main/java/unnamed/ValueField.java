package unnamed;

/**
 *  Interface describing the functionality needed
 *  when editing a value
 *
 *
 */
interface ValueField {

  public void setValue3(Object a);

  public Object getValue2();

  public void setEditable(boolean bln);

}
