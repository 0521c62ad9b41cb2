package text.lookup;

public class StringTableDecoder {

    private static final String[] segmentsA = new String[]{
            "",
    };

    private static final String[] segmentsB = new String[]{
            "",
    };

    private static final String[] segmentsC = new String[]{
            "",
    };

    // segmentsC holds, per id, a 32-bit start offset split into two chars; the next id's offset marks the end.
    // Each position in that range indexes segmentsB, whose char in turn indexes the character in segmentsA.
    public static String decode(int stringId) {

        int startPos1 = stringId / 4096;
        int startPos2 = stringId % 4096;

        int endPos1 = (stringId + 1) / 4096;
        int endPos2 = (stringId + 1) % 4096;

        String segmentC1 = segmentsC[startPos1];
        String segmentC2 = segmentsC[endPos1];

        int start = ((segmentC1.charAt(startPos2 * 2 + 1) << 16) + segmentC1.charAt(startPos2 * 2));
        int end = ((segmentC2.charAt(endPos2 * 2 + 1) << 16) + segmentC2.charAt(endPos2 * 2));

        char[] resultChars = new char[end - start];

        for (int i = 0; i < resultChars.length; i++) {

            int index = start + i;

            int segmentBNumber = index / 8192;
            int segmentBPos = index % 8192;

            int segmentANumber = segmentsB[segmentBNumber].charAt(segmentBPos);

            int segmentAPos1 = segmentANumber / 8192;
            int segmentAPos2 = segmentANumber % 8192;

            char resultChar = segmentsA[segmentAPos1].charAt(segmentAPos2);

            resultChars[i] = resultChar;
        }

        return new String(resultChars);
    }
}
