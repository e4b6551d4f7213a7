/*
 * Shared constants and static helpers: login action codes, fixed news ids, four ARGB background
 * colours, phone and bank card formatters, and a hex colour parser. getNewsTypeColor and
 * hexColorToInt read the colour fields, which are public and not final, so assigning to those
 * fields changes what both methods return.
 */
package telderex.project.financialsubsidies.datadefines;

public class StaticDataDefines {
	public static final int LOGIN_ACTION_NONE = 0;
	public static final int LOGIN_ACTION_USERINFO = 1;
	public static final int LOGIN_ACTION_QUERYBANKTRANSFER = 2;
	
	public static final int CONST_NEWSTYPE_HELP = 6;
	public static final int CONST_NEWSID_AGREEMENT = 46;
	
	public static int colorNewsTypeBgColor_1 = 0xFF80B53C;
	public static int colorNewsTypeBgColor_2 = 0xFF64B55B;
	public static int colorNewsTypeBgColor_3 = 0xFF8BC45C;
	public static int colorNewsTypeBgColor_4 = 0xFF505C4F;
	public static int colorNewsTypeBgColor_Def = colorNewsTypeBgColor_1;
	
	public static final int getNewsTypeColor(int index) {
		int ret = StaticDataDefines.colorNewsTypeBgColor_1;
		// Java's % keeps the sign of the index, so negative indexes fall to the default case.
		// Example: index 5 gives 5 % 4 = 1, so value 2 and the second colour; index -1 gives -1 %
		// 4 = -1, so value 0 and the default.
		int value = (index % 4) + 1;
		switch (value) {
		case 1:
			ret = StaticDataDefines.colorNewsTypeBgColor_1;
			break;
		case 2:
			ret = StaticDataDefines.colorNewsTypeBgColor_2;
			break;
		case 3:
			ret = StaticDataDefines.colorNewsTypeBgColor_3;
			break;
		case 4:
			ret = StaticDataDefines.colorNewsTypeBgColor_4;
			break;
		default:
			ret = StaticDataDefines.colorNewsTypeBgColor_Def;
			break;
		}
		
		return ret;
	}
	
	public static String toPhoneFormat(String src) {
		String ret = "";
		String s = src;
		
		if (s == null) {
			s = "";
		}
		
		// Spaces are removed before regrouping into 3, 4 and the rest. For example, "138 0013
		// 8000" becomes "13800138000" and then "138 0013 8000", and "12345" becomes "123 45".
		// Input of three characters or fewer comes back only stripped of spaces.
		s = s.trim().replace(" ", "");
		if (s.length() > 3) {
			ret += s.substring(0, 3);
			
			ret += " ";
			if (s.length() > 7) {
				ret += s.substring(3, 7);
				ret += " ";
				ret += s.substring(7);
			} else {
				ret += s.substring(3);
			}
		} else {
			ret += s;
		}
		
		return ret;
	}
	
	public static String toBankCardFormat(String src) {
		String ret = "";
		String s = src;
		
		if (s == null) {
			s = "";
		}
		
		s = s.trim().replace(" ", "");
		// Groups of four, with everything past the sixteenth character kept as one final group.
		// For example, 19 digits "6222021234567890123" become "6222 0212 3456 7890 123".
		if (s.length() > 4) {
			ret += s.substring(0, 4);
			ret += " ";
			
			if (s.length() > 8) {
				ret += s.substring(4, 8);
				ret += " ";
				
				if (s.length() > 12) {
					ret += s.substring(8, 12);
					ret += " ";
					
					if (s.length() > 16) {
						ret += s.substring(12, 16);
						ret += " ";
						ret += s.substring(16);
					} else {
						ret += s.substring(12);
					}
				} else {
					ret += s.substring(8);
				}
			} else {
				ret += s.substring(4);
			}
		} else {
			ret += s;
		}
		
		return ret;
	}
	
	public static int hexColorToInt(String src) {
		int ret = StaticDataDefines.colorNewsTypeBgColor_Def;
		if (src == null) {
			return ret;
		}
		
		// Each '#' becomes a space and the result is trimmed, so only leading or trailing '#'
		// signs are tolerated. Example: "#4A90E2" parses to 0x4A90E2, and OR with the alpha gives
		// 0xFF4A90E2. An eight-digit value such as "FF4A90E2" exceeds int range, so parseInt
		// throws and the default is returned.
		String s = src.replace('#', ' ').trim();
		if (s.equals("")) {
			return ret;
		}
		
		int alpha = 0xFF000000;
		int value = 0;
		try {
			value = Integer.parseInt(s, 16);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return ret;
		}
		
		ret = alpha | value;
		
		// Input "000000" ORs to exactly 0xFF000000 and is replaced with the default, so opaque
		// black is never returned.
		if ((ret == 0) || (ret == alpha)) {
			ret = StaticDataDefines.colorNewsTypeBgColor_Def;
		}
		
		return ret;
	}
}
