/*
 * Snapshot of one displayed node: its value, the per-field values, texts and null flags, optional
 * link null flags, and its location. After construction, setPrevious compares the snapshot with
 * the snapshot from the previous update. It records the previous location, picks a change type and
 * marks each field whose value differs, so the display can highlight changes.
 */
package solsavo.viewer.presentation;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.jgrdi.Value;

public class NodeData {
   private NodeLocation location;
   /**
    * Stays null until setPrevious is given a non-null predecessor.
    */
   private solsavo.viewer.presentation.NodeLocation previousLocation;
   private Value         node;
   private List          values;
   private List          texts;
   /**
    * Holds one Boolean per field, read by index in isNull.
    */
   private List          nullFlags;
   /**
    * Is null when no link list was given; getNumLinks then reports 0.
    */
   private List          linkNulls;
   private ChangeType    changeType;
   /**
    * Sized to the field count and all false at first; only setPrevious sets entries, and it never
    * clears them.
    */
   private boolean []    changedValues;

   /**
    * Built once at class load through decodeString; isNull uses them to frame its diagnostic
    * message.
    */
   private static String [] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")) };

   /**
    * Each list is copied into a new ArrayList, so later changes to the caller's lists do not
    * affect this snapshot; the elements themselves are shared.
    */
   public NodeData(Value node, List fields, List fieldDescription, List fieldNull, List linkNull, NodeLocation location) {
      this.node   = node;
      this.values = new ArrayList(fields);
      this.texts  = new ArrayList(fieldDescription);
      this.nullFlags = new ArrayList(fieldNull);
      this.linkNulls = linkNull == null ? null : new ArrayList(linkNull);
      changedValues = new boolean[fields.size()];
      this.location = location;
   }

   public NodeLocation   getLocation() {
      return location;
   }

   public NodeLocation   getPreviousLocation() {
      return previousLocation;
   }

   public Value          getNode() {
      return node;
   }

   public Value          getValue(int field) {
      return (Value) values.get(field);
   }

   public String         getText(int field) {
      return (String) texts.get(field);
   }

   public boolean        isNull(int field) {
      // When a field has no flag, the index and the whole flag list are printed before the
      // unboxing.
      if (nullFlags.get(field) == null) {
         System.out.println(encodedStrings[0] + field + encodedStrings[1] + nullFlags);
      }
      return ((Boolean) nullFlags.get(field)).booleanValue();
   }

   public ChangeType     getChangeType() {
      return changeType;
   }

   public boolean        getChangedValue(int field) {
      return changedValues[field];
   }

   // compares against the previous node data; returns true if the node's
   // location changed, and marks the fields whose values changed
   public boolean setPrevious(NodeData prevNodeData) {
      // A node without a predecessor counts as new; it is not scrambled and marks no fields as
      // changed.
      if (prevNodeData == null) {
         changeType = ChangeType.CHANGE_NEW;
         return false;
      }
      solsavo.viewer.presentation.NodeLocation otherLocation = prevNodeData.location;
      previousLocation = otherLocation;
      boolean scrambled = false;
      // A differing row id means a new node when either row is 0 or both locations share the same
      // scope. For example, row ids "a" and "b" at rows 3 and 5 in one scope mean new.
      if (!location.getRowId().equals(otherLocation.getRowId()) &&
          (location.getRow() == 0 || otherLocation.getRow() == 0 || 
           location.getScope().equals(otherLocation.getScope()))) {
         scrambled = true;
         changeType = ChangeType.CHANGE_NEW;
      }
      else if (((Locatable) location).isMoved(otherLocation)) {
         // Casts location to Locatable, so the location object must implement that interface. A
         // move is checked only when the row id test did not apply.
         scrambled = true;
         changeType = ChangeType.CHANGE_MOVED;
      }
      else if (((Locatable) location).isRepositioned(otherLocation)) {
         // Repositioning still reports true but keeps changeType unchanged.
         scrambled = true;
      }

      // Reads the predecessor's values by the same index, so it must have at least as many fields.
      // Two null values count as unchanged.
      for (int i = 0; i < values.size(); i++) {
         Value prevField = (Value) prevNodeData.values.get(i);
         Value curField  = (Value) values.get(i);
         if ((prevField == null && curField != null) || (prevField != null && !prevField.isSameNaN(curField))) {
            this.changedValues[i] = true;
         }
      }
      return scrambled;
   }

   public void setNullLink(int which, boolean nullp) {
      // Stores a boxed flag at an existing index, so it needs a list that was given to the
      // constructor.
      linkNulls.set(which, Boolean.valueOf(nullp));
   }

   public boolean linkIsNull(int which) {
      return ((Boolean) linkNulls.get(which)).booleanValue();
   }

   public int getNumLinks() {
      return linkNulls == null ? 0 : linkNulls.size();
   }

   /**
    * Only a one-character input has its char XORed with a fixed constant; other inputs come back
    * as their plain char array.
    */
   private static char [] toXorChars(String androidEnc) {
      char [] ret = androidEnc.toCharArray();
      if (ret.length == 1) {
         ret[0] ^= 0x68;
      }
      return ret;
   }

   /**
    * XORs each char in place with one of five constants picked by position modulo 5, then returns
    * the interned String.
    */
   private static String decodeString(char [] encodedChars) {
      for (int i = 0; i < encodedChars.length; i++) {
         encodedChars[i] ^= 
               (i % 5) == 0 ? 0x71 :
               (i % 5) == 1 ? 0x0e :
               (i % 5) == 2 ? 0x1b :
               (i % 5) == 3 ? 0x63 :
                              0x68;
      }
      return new String(encodedChars).intern();
   }
}
