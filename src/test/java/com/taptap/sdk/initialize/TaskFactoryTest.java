/*
 * Checks that the review module's task factory yields exactly one startup task: the review
 * initializer, identified by name and class, with flag false, value zero, and waiting on the gid,
 * db and login initializers.
 */
package com.taptap.sdk.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.taptap.sdk.review.internal.ReviewInitializeTask;
import com.taptap.sdk.startup.task.Task;

import org.junit.Test;

import java.util.List;
import java.util.Set;

public class TaskFactoryTest {
    @Test
    public void createGivesTheReviewInitializeTaskAndWhatItWaitsFor() {
        List<Task> tasks = new Sdk_tap_review_TaskFactory().create();

        assertEquals(1, tasks.size());
        Task task = tasks.get(0);
        assertEquals("ReviewInitializeTask", task.getName());
        assertSame(ReviewInitializeTask.class, task.getTaskClass());
        assertFalse(task.getFlag());
        assertEquals(0, task.getValue());
        // Set equality ignores order, so the dependencies may come back in any order, but an extra
        // or missing entry fails.
        assertEquals(Set.of("com.taptap.sdk.gid.internal.GidInitializeTask",
                "com.taptap.sdk.db.internal.DBInitializeTask",
                "com.taptap.sdk.login.internal.LoginInitializeTask"), task.getDependencies());
    }
}
