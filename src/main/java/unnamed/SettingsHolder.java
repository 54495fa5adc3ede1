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

	static String _access$300(SettingsHolder holder)
	{
		return holder.label;
	}

	static double _access$402(SettingsHolder holder, double amount)
	{
		holder.amount = amount;
		return amount;
	}

	static String _access$302(SettingsHolder holder, String label)
	{
		holder.label = label;
		return label;
	}

	static double _access$400(SettingsHolder holder)
	{
		return holder.amount;
	}
}
