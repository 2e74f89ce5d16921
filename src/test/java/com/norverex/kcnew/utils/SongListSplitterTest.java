package com.norverex.kcnew.utils;

import static org.junit.Assert.assertEquals;

import com.norverex.kcnew.entity.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The paging that the song lists rest on: full pages, then the remainder on the last one. */
public class SongListSplitterTest {
    private static List<SongInfo> songs(int n) {
        List<SongInfo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(new SongInfo());
        return list;
    }

    @Test
    public void pagesKeepTheRemainderOnTheLastPage() {
        List<List<SongInfo>> pages = SongListSplitter.partitionSongs(8, songs(19));
        assertEquals(3, pages.size());
        assertEquals(8, pages.get(1).size());
        assertEquals(3, pages.get(2).size());
        assertEquals(2, SongListSplitter.partitionSongs(8, songs(16)).size());
        assertEquals(1, SongListSplitter.partitionSongs(8, songs(5)).size());
        assertEquals(0, SongListSplitter.partitionSongs(8, songs(0)).size());
    }
}
