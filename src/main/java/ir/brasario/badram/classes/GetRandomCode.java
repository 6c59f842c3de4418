/*
 * Builds a string of the requested length from random letters and digits.
 */
package ir.brasario.badram.classes;

public class GetRandomCode {
    public static String getRandomString(int sizeOfRandomString)
    {
        String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;++i)
        {
            // Math.random() lies in [0,1), so the product truncates to an index from 0 to 61. A
            // size of 0 gives an empty string, and a negative size makes the StringBuilder
            // constructor throw.
            sb.append(ALPHABET.charAt((int) (ALPHABET.length() * Math.random())));
        }

        return sb.toString();
    }
}
