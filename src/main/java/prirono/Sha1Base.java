package prirono;

/**
 * Base class for SHA hashes working on 32-bit words.
 */
public abstract class Sha1Base extends ReusableHasher
{
    /**
     * The message schedule. The first 16 integers hold the block to be hashed.
     */
    final int[] words;

    /**
     * The index of the next word to write, between 0 and 15.
     */
    private int wordIndex;

    /**
     * Zero means that no bytes are cached in pendingWord. Otherwise this is an int between 1 and 3.
     */
    private int byteIndex;

    /**
     * The partially filled word when byteIndex is non-zero.
     */
    private int pendingWord;

    /**
     * The current hash state.
     */
    int state0, state1, state2, state3, state4, state5, state6, state7;

    /**
     * The total number of bytes written.
     */
    private int totalBytes;

    @Override public final int digest(byte[] out, int outOffset)
    {
        final int nwritten = totalBytes;
        updateByte(0x80);
        
        if (byteIndex!=0)
            addWord(pendingWord);
        while (wordIndex!=14)
            addWord(0);

        words[14] = nwritten >>> 29;
        words[15] = nwritten << 3;
        processBlock();

        writeBigEndian(out, outOffset+0, state0);
        writeBigEndian(out, outOffset+4, state1);
        writeBigEndian(out, outOffset+8, state2);
        writeBigEndian(out, outOffset+12, state3);
        writeBigEndian(out, outOffset+16, state4);
        if (bufferSize!=20)
        {
            writeBigEndian(out, outOffset+20, state5);
            writeBigEndian(out, outOffset+24, state6);
            if (bufferSize!=28)
            {
                writeBigEndian(out, outOffset+28, state7);
                if (bufferSize!=32)
                    Assertions.checkAssertion (false, "prirono.crypto.java.SHA32.java(SHA32.java:111)"); //$DC Internal check
            }
        }

        reset();
        return bufferSize;
    }

    private static void writeBigEndian(byte[] out, int outOffset, int val)
    {
        out[outOffset++] = (byte) (val>>>24);
        out[outOffset++] = (byte) (val>>>16);
        out[outOffset++] = (byte) (val>>> 8);
        out[outOffset++] = (byte) (val>>> 0);
    }

    @Override public final int update(byte[] in, int offset, int last)
    {
        final int lim = offset+last;
        
        while (byteIndex!=0)
            if (offset >= lim)
                return last;
            else
                updateByte(in[offset++]);

        while (offset+4 < lim)
        {
            int word = in[offset++]<<24;
            word |= (in[offset++]&0xff)<<16;
            word |= (in[offset++]&0xff)<<8;
            word |= (in[offset++]&0xff)<<0;

            totalBytes += 4;
            addWord(word);
        }
        
        while (offset < lim)
            updateByte(in[offset++]);

        return last;
    }

    @Override public final int updateByte(int s)
    {
        ++totalBytes;
        pendingWord |= (s&0xff) << (3-byteIndex)*8;
        ++byteIndex;
        
        if (byteIndex==4)
        {
            addWord(pendingWord);
            byteIndex = 0;
            pendingWord = 0;
        }
        return 1;
    }

    /**
     * Allocate the message schedule of the given number of words and reset the state.
     */
    Sha1Base(int wordCount, int hashSize)
    {
        super(hashSize, hashSize);

        words = new int[wordCount];
        reset();
    }

    /**
     * Reset the word state.
     */
    protected final void resetState()
    {
        pendingWord = 0;
        byteIndex = 0;
        
        wordIndex = 0;
        totalBytes = 0;
    }

    /**
     * Write one word to {@code #words}.
     */
    final void addWord(int value)
    {
        words[wordIndex++] = value;
        if (wordIndex==16)
        {
            processBlock();
            wordIndex = 0;
        }
    }

    /**
     * Process the state words[0:16].
     */
    abstract void processBlock();

    /**
     * Rotates x left n bits.
     */
    static int rotateLeft(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }
}
