package unnamed;

/**
 * The pattern field of the similarity dialog: a history combo box of the
 * patterns used before.
 */
class ListField extends HistoryComboBox
{
    /**
     * The similarity dialog this field belongs to.
     */
    final SettingsDialog2 owner;

    ListField(SettingsDialog2 owner, int maxItemLength, int maxHistory, boolean addEmptyIfNecessary,
            String[] fixedItems, String description)
    {
        super(maxItemLength, maxHistory, addEmptyIfNecessary, fixedItems, description);
        this.owner = owner;
    }
}
