/*
 * Points the reader's source at each delegate chosen during autodetection, so that the reader can
 * read from that decoder directly.
 */
package prirono.util;

public class AutoDetectDecoderView extends AutoDetectDecoder {
	final CharReader reader;

	AutoDetectDecoderView(final CharReader reader2,final AutoDetectDecoder initializer) {
		super(initializer);
		this.reader=reader2;
	}
	
	@Override
	protected void onDelegate(CharDecoder delegate) {
	  reader.source = delegate;
	}
}
