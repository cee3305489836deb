/*
 * Encodes a string as uppercase hexadecimal, concatenating one unpadded group per char code. toHex
 * recurses on n/16 and appends the last digit through toHexUtil.
 */
package zenrilin.helper;

public class StringToAscii
{
	private static String toHexUtil(int n)
	{
		String rt = "";
		switch (n)
		{
			case 10:
				rt += "A";
				break;
			case 11:
				rt += "B";
				break;
	
			case 12:
				rt += "C";
				break;
	
			case 13:
				rt += "D";
				break;
	
			case 14:
				rt += "E";
				break;
	
			case 15:
				rt += "F";
				break;
	
			default:
				rt += n;
		}
	
		return rt;
	}

	public static String toHex(int n)
	{
		StringBuilder sb = new StringBuilder();
	
		String s;
		if (n / 16 == 0)
		{
			s = toHexUtil(n);
		}
		else
		{
			String t = toHex(n / 16);
			int nn = n % 16;
			sb.append(t).append(toHexUtil(nn));
			s = sb.toString();
		}
	
		return s;
	}
	
	public static String convert(String str)
	{
		StringBuilder sb = new StringBuilder();
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// Groups are not padded, so 'A' (65) gives "41" and '\n' (10) gives "A".
			sb.append(toHex(chars[i]));
		}

		return sb.toString(); 
	}
}
