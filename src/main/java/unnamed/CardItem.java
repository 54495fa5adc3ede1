package unnamed;

/** A card of a {@link CardSwitchPanel}: a component shown under its own name. */
interface CardItem {
    /** The name the card is kept under in the card layout; unique in its panel. */
    String getCardName();
}
