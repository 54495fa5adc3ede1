/*
 * Holds an amount and a label through static accessors, and the label starts as an empty string
 * rather than null; each setter returns the value it stores.
 */
package unnamed;

final class SettingsHolder
{
	private double amount;
	private String label = "";

	private SettingsHolder()
	{
	}

	SettingsHolder(ConversionComboBox access)
	{
		this();
	}

	static String getLabel(SettingsHolder holder)
	{
		return holder.label;
	}

	static double setAmount(SettingsHolder holder, double amount)
	{
		holder.amount = amount;
		return amount;
	}

	static String setLabel(SettingsHolder holder, String label)
	{
		holder.label = label;
		return label;
	}

	static double getAmount(SettingsHolder holder)
	{
		return holder.amount;
	}
}
