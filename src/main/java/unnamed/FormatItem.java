package unnamed;

/**
 * The wizard's kind of project that sets no language profile and fills in
 * no option values.
 */
class FormatItem extends BaseItem
{
	FormatItem()
	{
		// A null profile is what leaves the language profile and option values unset.
		super(null);
	}
}
