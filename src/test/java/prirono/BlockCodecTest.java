package prirono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;

import org.junit.Test;

public class BlockCodecTest {

    @Test
    public void type1PaddingLayout() {
        byte[] block = BlockCodec.encodePadded(1, new byte[] {9, 8, 7}, 10);
        assertArrayEquals(new byte[] {1, -1, -1, -1, -1, -1, 0, 9, 8, 7}, block);
    }

    @Test
    public void dataThatDoesNotFitGivesNull() {
        assertNull(BlockCodec.encodePadded(1, new byte[8], 10));
    }

    @Test
    public void privateThenPublicExponentGivesTheValueBack() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
        KeyParams key = new KeyParams(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(),
                k.getPrimeP(), k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient());
        BigInteger m = new BigInteger("123456789abcdef0123456789", 16);
        BigInteger signed = BlockCodec.exponentiate(m, key, true);
        assertEquals(m.modPow(k.getPrivateExponent(), k.getModulus()), signed);
        assertEquals(m, BlockCodec.exponentiate(signed, key, false));
    }
}
