/*
 * Holds a name and four collections, each with a getter that returns the live collection and a
 * setter that replaces it, so callers change the contents directly. Each collection starts as an
 * empty HashMap or HashSet, so a getter returns null only after its setter was given null.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SymbolTables
{
  private Map entries = new HashMap();

  private Set seen = new HashSet();

  private Map byName = new HashMap();

  private Map byId = new HashMap();

  private String name;

  String getName()
  {
    return this.name;
  }

  void setName(String name)
  {
    this.name = name;
  }

  Map getEntries()
  {
    return this.entries;
  }

  Set getSeen()
  {
    return this.seen;
  }

  Map getByName()
  {
    return this.byName;
  }

  Map getById()
  {
    return this.byId;
  }

  void setEntries(Map entries)
  {
    this.entries = entries;
  }

  void setSeen(Set seen)
  {
    this.seen = seen;
  }

  void setByName(Map byName)
  {
    this.byName = byName;
  }

  void setById(Map byId)
  {
    this.byId = byId;
  }
}
