/*
 * Splits a song or singer list into consecutive chunks of partitionSize items, with the last chunk
 * holding any remainder. The two methods run the same logic. Each chunk comes from List.subList,
 * so it is a view backed by the input list, and structural changes to that list afterwards leave
 * the chunks' behaviour undefined.
 */
package com.norverex.kcnew.utils;

import com.norverex.kcnew.entity.SingerInfo;
import com.norverex.kcnew.entity.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 对歌曲列表进行分片处理
 */
public class SongListSplitter {
    /**
     * partitionSize must be nonzero, since the modulo below divides by it; an empty list returns
     * an empty result.
     */
    public static  List<List<SongInfo>> partitionSongs(int partitionSize, List<SongInfo> list) {
        List<List<SongInfo>> partitionList = new ArrayList<>();
        if (list.size() % partitionSize != 0) {
            // With a remainder, one extra pass covers the tail: 10 items in chunks of 4 give
            // [0,4), [4,8) and, since 12 exceeds 10, [8,10). A list of 3 in chunks of 4 gives one
            // chunk [0,3).
            for (int i = 0; i < list.size() / partitionSize + 1; i++) {
                int fromID = i * partitionSize;
                int toID = partitionSize + i * partitionSize;
                if (toID < list.size()) {
                    partitionList.add(list.subList(fromID, toID));
                } else if (toID > list.size()) {
                    partitionList.add(list.subList(fromID, list.size()));
                } else if (list.size() < partitionSize) {
                    partitionList.add(list.subList(0, list.size()));
                }
            }
        } else if (list.size() % partitionSize == 0) {
            // Exact multiples need no tail pass: 8 items in chunks of 4 give [0,4) and [4,8).
            for (int i = 0; i < list.size() / partitionSize; i++) {
                int fromID = i * partitionSize;
                int toID = partitionSize + i * partitionSize;
                if (toID <= list.size()) {
                    partitionList.add(list.subList(fromID, toID));
                } else if (toID > list.size()) {
                    partitionList.add(list.subList(fromID, list.size()));
                } else if (list.size() < partitionSize) {
                    partitionList.add(list.subList(0, list.size()));
                }
            }
        }
        return partitionList;
    }

    /**
     * Chunks singers exactly as partitionSongs chunks songs.
     */
    public static  List<List<SingerInfo>> partitionSingers(int partitionSize, List<SingerInfo> list) {
        List<List<SingerInfo>> partitionList = new ArrayList<>();
        if (list.size() % partitionSize != 0) {
            for (int i = 0; i < list.size() / partitionSize + 1; i++) {
                int fromID = i * partitionSize;
                int toID = partitionSize + i * partitionSize;
                if (toID < list.size()) {
                    partitionList.add(list.subList(fromID, toID));
                } else if (toID > list.size()) {
                    partitionList.add(list.subList(fromID, list.size()));
                } else if (list.size() < partitionSize) {
                    partitionList.add(list.subList(0, list.size()));
                }
            }
        } else if (list.size() % partitionSize == 0) {
            for (int i = 0; i < list.size() / partitionSize; i++) {
                int fromID = i * partitionSize;
                int toID = partitionSize + i * partitionSize;
                if (toID <= list.size()) {
                    partitionList.add(list.subList(fromID, toID));
                } else if (toID > list.size()) {
                    partitionList.add(list.subList(fromID, list.size()));
                } else if (list.size() < partitionSize) {
                    partitionList.add(list.subList(0, list.size()));
                }
            }
        }
        return partitionList;
    }
}
