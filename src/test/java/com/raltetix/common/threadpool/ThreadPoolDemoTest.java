package com.raltetix.common.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * J41: the thread pool demo activity, started as declared, runs its ten tasks on five workers to
 * the end and then reports that all are done.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolDemoTest {
	@Test
	public void demoRunsAllTasks() {
		Robolectric.buildActivity(com.raltetix.common.threadpool.Test.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		List<String> logs = ShadowLog.getLogs().stream().map(log -> log.msg).toList();
		int done = logs.indexOf(logs.stream().filter(msg -> msg.endsWith("All tasks are done.")).findFirst().orElse(null));
		assertTrue(done > 0);
		assertEquals(10, logs.subList(0, done).stream().filter(msg -> msg.endsWith("percent complete = 100")).count());
	}
}
