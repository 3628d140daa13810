package at.cyvovio.laola1clublibrary;

import static org.junit.Assert.assertEquals;

import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubMyFeedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Followed tags and My Feed. */
@RunWith(RobolectricTestRunner.class)
public class ClubMyLaolaTest extends ClubClientTestBase {

    @Test
    public void followAndUnfollowTags() throws Exception {
        registerAndLogin(newName());
        assertEquals(true, this.<Boolean>call(cb -> v3().followTag(cb, "17")).data);
        assertEquals(true, this.<Boolean>call(cb -> v3().followTag(cb, "4")).data);
        assertEquals(List.of(17, 4), this.<ArrayList<Integer>>call(cb -> v3().getFollowedTags(cb)).data);

        assertEquals(true, this.<Boolean>call(cb -> v3().unfollowTag(cb, "17")).data);
        assertEquals(false, this.<Boolean>call(cb -> v3().unfollowTag(cb, "17")).data);
        assertEquals(List.of(4), this.<ArrayList<Integer>>call(cb -> v3().getFollowedTags(cb)).data);
    }

    @Test
    public void followAndUnfollowMyFeed() throws Exception {
        registerAndLogin(newName());
        assertEquals(true, this.<Boolean>call(cb -> v3().followMyFeed(3, "sport", cb)).data);
        assertEquals(true, this.<Boolean>call(cb -> v3().followMyFeed(21, "league", cb)).data);
        assertEquals(true, this.<Boolean>call(cb -> v3().unfollowMyFeed(3, "sport", cb)).data);

        List<L1ClubMyFeedData> feed = this.<ArrayList<L1ClubMyFeedData>>call(cb -> v3().getMyFeedData(cb)).data;
        assertEquals(1, feed.size());
        assertEquals(21, feed.get(0).getId());
        assertEquals("league", feed.get(0).getType());
    }
}
