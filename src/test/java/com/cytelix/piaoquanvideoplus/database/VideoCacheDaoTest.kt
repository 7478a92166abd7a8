/*
 * Exercises VideoCacheDao directly. Videos are inserted under a category id, and reading them in
 * batches marks them handed out. resetPreviewAndClear brings some back. clearCache before each
 * test keeps rows from other tests out.
 */
package com.cytelix.piaoquanvideoplus.database

import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.database.dao.VideoCacheDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feed cache: stored per category, newest first, each video handed out once until reset. */
@RunWith(RobolectricTestRunner::class)
class VideoCacheDaoTest {

    @Before
    fun clear() = VideoCacheDao.clearCache()

    /**
     * recommendLogVO is set so the test can check that syncToVideoBean copies it back.
     */
    private fun video(id: Long) = VideoBean(id = id).apply { recommendLogVO = "log$id" }

    @Test
    fun storesAndReturnsCachedVideos() {
        VideoCacheDao.insertVideoCache(listOf(video(1), video(2), video(3)), 55)
        VideoCacheDao.insertVideoCache(listOf(video(9)), 7)

        // A batch of 2 from category 55 gives ids 1 and 2; video 9, stored under category 7, never
        // appears.
        val batch = VideoCacheDao.getBatchCachedVideos(55, 2)
        assertEquals(listOf(1L, 2L), batch.map { it.videoId })
        // handed-out videos are not returned again
        assertEquals(listOf(3L), VideoCacheDao.getBatchCachedVideos(55, 10).map { it.videoId })

        val synced = VideoBean(id = 1)
        batch[0].syncToVideoBean(synced)
        assertEquals("log1", synced.recommendLogVO)
        // The cached row also restores the category id it was stored under, 55.
        assertEquals(55, synced.pageCategoryId)
    }

    @Test
    fun resetKeepsTheNewestThreeAndRemovedVideosAreGone() {
        VideoCacheDao.insertVideoCache((1L..5L).map { video(it) }, 55)
        VideoCacheDao.getBatchCachedVideos(55, 10)
        // All five were handed out; after the reset, three of them are returned again.
        VideoCacheDao.resetPreviewAndClear()
        assertEquals(3, VideoCacheDao.getBatchCachedVideos(55, 10).size)

        VideoCacheDao.resetPreviewAndClear()
        // The second reset makes the three kept videos available again, and removing video 1
        // leaves ids 2 and 3.
        VideoCacheDao.removeVideoCache(video(1))
        assertEquals(listOf(2L, 3L), VideoCacheDao.getBatchCachedVideos(55, 10).map { it.videoId })
        // An id that was never inserted gives null.
        assertNull(VideoCacheDao.getSingleVideoCache(99))
    }
}
