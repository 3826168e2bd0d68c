/*
 * Chooses an SMS converter by device model. Build.MODEL, lowercased, is looked up in a fixed table
 * of model names, and the mapped type picks DefaultSmsConverter, SmsSimpleMapper or
 * SmsMainTypeMapper. Models not in the table use the generic type.
 */
package unnamed;

import android.os.Build;

import java.util.HashMap;

public final class SmsConverterFactory
{
	private static final int TYPE_GENERIC = 0;
	private static final int TYPE_LEGACY = 1;
	private static final int TYPE_SHV = 2;
	private static final int TYPE_LG = 3;
	
	public final static int DEFAULT_CONVERTER_TYPE = TYPE_GENERIC;

	/**
	 * Keys must be lowercase because lookups lowercase the model; the int values autobox to
	 * Integer.
	 */
	private static HashMap converterByModel = new HashMap();
    static
    {
    	converterByModel.put("shw-m250s", TYPE_LEGACY);
    	converterByModel.put("shw-m110s", TYPE_LEGACY);
    	
    	converterByModel.put("shv-e210s", TYPE_GENERIC);
    	converterByModel.put("galaxy nexus", TYPE_GENERIC);
    	converterByModel.put("lg-lu6200", TYPE_LG);
    }

    public static void prepare()
    {
    }

	public static SmsConverter createConverter()
	{
		SmsConverterBase smsConverter = null;

		// 등록되지 않은 모델은 기본 변환기를 사용
		Integer mappedType = (Integer) converterByModel.get(Build.MODEL.toLowerCase());
		// For example, "Galaxy Nexus" becomes "galaxy nexus" and maps to TYPE_GENERIC, so
		// DefaultSmsConverter is chosen. "LG-LU6200" maps to TYPE_LG, and an unlisted model falls
		// back to 0.
		int converterType = mappedType != null ? mappedType : DEFAULT_CONVERTER_TYPE;
		
		switch (converterType)
		{
		case TYPE_GENERIC:
			smsConverter = new DefaultSmsConverter();
			break;
		case TYPE_LG:
			smsConverter = new SmsSimpleMapper();
			break;
		// No table entry maps to TYPE_SHV, so through the table only TYPE_LEGACY models reach
		// SmsMainTypeMapper.
		case TYPE_LEGACY: /* FALLTHROUGH */
		case TYPE_SHV:
			smsConverter = new SmsMainTypeMapper();
			break;
		default:
			smsConverter = new DefaultSmsConverter();
			break;
		}

		return smsConverter;
	}

	/**
	 * Makes the same model-based choice as createConverter.
	 */
	private static SmsConverter createConverterForModel() {

		SmsConverterBase smsConverter = null;

		Integer mappedType = (Integer) converterByModel.get(Build.MODEL.toLowerCase());
		int converterType = mappedType != null ? mappedType : DEFAULT_CONVERTER_TYPE;
		
		switch (converterType)
		{
		case TYPE_GENERIC:
			smsConverter = new DefaultSmsConverter();
			break;
		case TYPE_LG:
			smsConverter = new SmsSimpleMapper();
			break;
		case TYPE_LEGACY: /* FALLTHROUGH */
		case TYPE_SHV:
			smsConverter = new SmsMainTypeMapper();
			break;
		default:
			smsConverter = new DefaultSmsConverter();
			break;
		}

		return smsConverter;
	}
}
