/*
 * Declares an interface adding no members beyond those inherited from Handler3.
 */
package prirono;

public interface Handle2 extends Handler3 {
    
}
