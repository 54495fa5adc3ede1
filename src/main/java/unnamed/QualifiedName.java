/*
 * Holds a dotted name as an ordered list of NameSegment entries, each with its own token range. An
 * owner range grows to span all the segments. A constructor seeds the first segment, addSegment
 * appends more, and package-level static helpers expose the raw fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class QualifiedName {

  public QualifiedName(String name, TokenRange range) {
    segments = new ArrayList();
    this.owner = range.copy();
    segments.add(new NameSegment(name, range, null));
  }

  public QualifiedName(String name, TokenRange range, 
      String localScope, TokenRange localPart) {
    segments = new ArrayList();
    owner = range.copy();
    segments.add(new NameSegment(name, range, null));
    ownerName = localScope;
    ownerType = localPart;
  }

  public void addSegment(String name, TokenRange range, 
      TokenRange superRange) {
    // The owner's end moves to the newest segment's end. After adding b and c to a, the owner
    // range runs from a's start to c's end.
    owner.end = range.end;
    segments.add(new NameSegment(name, range, superRange));
  }

  public int getSegmentCount() {
    return segments.size();
  }

  public String getSegment(int i) {
    return NameSegment.nameOf((NameSegment)segments.get(i));
  }

  @Override
  public String toString() {
    return joinSegments(segments.size());
  }

  /**
   * Joins the first count names with dots. With segments a, b and c, a count of 2 gives a.b and a
   * count of 0 gives an empty string. A count above the segment count throws.
   */
  public String joinSegments(int count) {
    StringBuilder builder;
    builder = new StringBuilder();
    for(int i = 0; i < count; i++) {
      if(i > 0) {
        builder.append('.');
      }
      builder.append(NameSegment.nameOf((NameSegment)segments.get(i)));
    }
    return builder.toString();
  }

  static List segmentsOf(QualifiedName name) {
    return name.segments;
  }

  static TokenRange ownerOf(QualifiedName name) {
    return name.owner;
  }

  static String ownerNameOf(QualifiedName name) {
    return name.ownerName;
  }

  static TokenRange ownerTypeOf(QualifiedName name) {
    return name.ownerType;
  }

  private List segments;
  private TokenRange owner;
  private String ownerName;
  private TokenRange ownerType;
}
