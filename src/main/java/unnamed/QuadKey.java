package unnamed;

class QuadKey implements Comparable {
   private int first;
   private int third;
   private int second;
   private int fourth;

   QuadKey(String encoded) {
      first = PackedIntCodec.decode(encoded, 0);
      second = PackedIntCodec.decode(encoded, 4);
      third = PackedIntCodec.decode(encoded, 8);
      fourth = PackedIntCodec.decode(encoded, 12);
   }

   QuadKey(int firstValue, int secondValue, int thirdValue, int fourthValue) {
      first = firstValue;
      second = secondValue;
      third = thirdValue;
      fourth = fourthValue;
   }

   /**
    * The fourth field is not checked, so a key with a negative fourth value is still valid.
    */
   public boolean isValid() {
      return first >= 0 && third >= 0 && second >= 0;
   }

   /**
    * Compares first, then third, then second, then fourth. In constructor order, (1,5,2,0) against
    * (1,0,3,0) gives -1 because third 2 < 3, even though second 5 > 0.
    */
   public int compareValues(QuadKey other) {
      if (first != other.first) {
         return first < other.first ? -1 : 1;
      } else if (third != other.third) {
         return third < other.third ? -1 : 1;
      } else if (second != other.second) {
         return second < other.second ? -1 : 1;
      } else if (fourth != other.fourth) {
         return fourth < other.fourth ? -1 : 1;
      } else {
         int result = 0;
         return result;
      }
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof QuadKey)) {
         return false;
      } else {
         QuadKey other = (QuadKey)o;
         return first == other.first && third == other.third && second == other.second && fourth == other.fourth;
      }
   }

   @Override
   public int hashCode() {
      // Int overflow in this sum only wraps around; equal keys still get equal hashes.
      return first * 28390281 + third * 29833 + second * 2321 + fourth;
   }
   public int compareTo(Object o) {
      return compareValues((QuadKey)o);
   }

   static int getFirst(QuadKey key) {
      return key.first;
   }

   static int getSecond(QuadKey key) {
      return key.second;
   }

   static int getThird(QuadKey key) {
      return key.third;
   }

   static int getFourth(QuadKey key) {
      return key.fourth;
   }

   static int setThird(QuadKey key, int value) {
      key.third = value;
      return value;
   }

   static int setSecond(QuadKey key, int value) {
      key.second = value;
      return value;
   }

   /**
    * Returns the new value of first.
    */
   static int subtractFromFirst(QuadKey key, int amount) {
      return key.first -= amount;
   }

   static int setFourth(QuadKey key, int value) {
      key.fourth = value;
      return value;
   }
}
