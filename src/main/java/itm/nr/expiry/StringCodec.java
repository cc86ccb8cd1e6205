package itm.nr.expiry;

/**
 * Stand-in for the codec of the expiry stamps. It decodes nothing: encode and decode hand the
 * text back unchanged, so the stamps in ExpiryConstants stay unread and the expiry check stays in
 * force (it reports expired).
 */
class StringCodec
{
	static String encode (String text)
	{
		return text;
	}

	static byte[] decode (byte[] data)
	{
		return data;
	}
}
