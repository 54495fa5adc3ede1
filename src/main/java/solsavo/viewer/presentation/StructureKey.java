/*
 * Key pairing a name with a structure type, so two keys are equal only when both match.
 */
package solsavo.viewer.presentation;

	class StructureKey
	{
		private GenericLinkedView.StructureType structureType;

		private String name;

		StructureKey(String name, GenericLinkedView.StructureType structureType)
		{
			this.name = name;
			this.structureType = structureType;
		}

		public int hashCode()
		{
			// Multiplying the name hash by 28393 mixes both fields; a null field would throw here.
			return structureType.hashCode() + name.hashCode() * 28393;
		}

		public boolean equals(Object o)
		{
			StructureKey key;
			if (!(o instanceof StructureKey))
			{
				return false;
			}
			key = (StructureKey)o;
			return name.equals(key.name) && structureType.equals(key.structureType);
		}

	}
