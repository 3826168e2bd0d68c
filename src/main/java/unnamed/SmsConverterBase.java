/*
 * Common base type for the SMS converters that the factory builds; it adds only an empty private
 * method.
 */
package unnamed;

public abstract class SmsConverterBase implements SmsConverter
{
	private static void destroy()
    {
    }
}
