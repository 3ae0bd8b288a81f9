/*
 * Keeps a five-entry score table as one RMS record of five big-endian ints, 20 bytes in all.
 * loadScores reads record 1 into an array. saveScores sorts the caller's array highest first and
 * writes its first five entries over that record. Both open "scores" with create set and close it
 * in finally. RMS and stream errors are printed and swallowed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//高分榜
public class ScoreBoard {

    //记录库名
    private final String STORE_NAME = "scores";

    //分数个数
    private final int COUNT = 5;

    /**
     * Reads the five scores from the record store; before anything was saved they are all 0.
     */
    public int[] loadScores() {
        // Stays all zeros when the store is empty or cannot be opened, and keeps what was already
        // read if a later readInt fails.
        int[] scores = new int[COUNT];
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                // A new store numbers its first record 1, and saveScores only ever adds that one
                // record.
                if (rs.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                    for (int i = 0; i < COUNT; i++) {
                        scores[i] = in.readInt();
                    }
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scores;
    }

    /**
     * Sorts the scores highest first, so slot 4 is always the lowest, and stores them as one
     * record.
     */
    public void saveScores(int[] scores) {
        // Descending insertion sort in place, so the caller sees the sorted array: [3, 7, 5]
        // becomes [7, 3, 5], then [7, 5, 3]; strict > leaves equal scores unswapped.
        for (int i = 1; i < scores.length; i++) {
            for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
                int temp = scores[j];
                scores[j] = scores[j - 1];
                scores[j - 1] = temp;
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Needs at least five entries; a shorter array throws ArrayIndexOutOfBoundsException,
            // which is not caught here.
            for (int i = 0; i < COUNT; i++) {
                out.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                if (rs.getNumRecords() > 0) {
                    rs.setRecord(1, data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
