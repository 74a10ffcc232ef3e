/**
 * Parses comma separated double arguments of the form "name(1.5,2,-3.25)".
 * The last argument is taken to end one character before the end of the string.
 */
class Parse
{
	public static double[]NumericArgs(String s) throws ParsingException, 
		NumberFormatException, StringIndexOutOfBoundsException
	{
		// The count is the number of commas plus one, so a string with no comma yields one
		// argument. Commas anywhere in the string are counted.
		int nArgCount = 1, nIndex=0;
		while( nIndex>=0)
		{
			nIndex = s.indexOf( ',', nIndex);
			if( nIndex >=0)
			{
				nArgCount++;
				nIndex++;
			}
		}
		
		double[] ddArgs = new double[nArgCount];

		int nPosCurr = 0;
		String sCurr;

		int nParen = s.indexOf("(");
		nPosCurr = nParen + 1;
		// With no "(" indexOf gives -1, so nPosCurr becomes 0.
		if( nPosCurr <= 0) throw(new ParsingException("Open paren missing"));
		for( int i=0; i<nArgCount; i++)
		{
			if( i<nArgCount - 1)
			{
				// there will be more arguments to come after this one!
				nParen = s.indexOf(",", nPosCurr);
				sCurr = s.substring( nPosCurr, nParen);
			}
			else
			{
				// this is the last argument
				sCurr = s.substring( nPosCurr, s.length() - 1);
			}
			Double D = Double.valueOf( sCurr);
			ddArgs[i] = D.doubleValue();
			// After the last argument nParen is not updated again, and this value is not used.
			nPosCurr = nParen + 1;
		}
		return ddArgs;
	}
}
