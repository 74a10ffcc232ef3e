/**
 * Thrown when an argument string cannot be parsed.
 */
class ParsingException extends Exception
{
	public ParsingException()                                                         { super(); }
	/**
	 * The message says what was wrong, such as a missing open paren.
	 */
	public ParsingException(String s)                                                 { super(s); }
}
