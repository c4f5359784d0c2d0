// Part of the stand-in Paper server (stubs/): tasks run on the main thread, one tick at a time.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs only main-thread tasks, at most once each per tick. An Error thrown by a task escapes tick,
 * whereas Paper's scheduler catches any Throwable from a task and logs it.
 */
final class StandInScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private final class Task implements BukkitTask {
        private final Plugin owner;
        private final Runnable body;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Plugin owner, Runnable body, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.nextRun = currentTick + Math.max(1L, delay);
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(new Task(plugin, task, 0L, 0L));
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(new Task(plugin, task, delay, Math.max(1L, period)));
    }

    private BukkitTask schedule(Task task) {
        tasks.add(task);
        return task;
    }

    /** One tick: runs each task that is due, in the order they were scheduled. */
    void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            try {
                task.body.run();
            } catch (RuntimeException exception) {
                task.owner.getLogger().log(Level.WARNING, "Plugin " + task.owner.getName()
                        + " generated an exception while executing a task", exception);
            }
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                task.cancelled = true;
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    void cancelTasks(Plugin plugin) {
        tasks.forEach(task -> {
            if (task.owner == plugin) {
                task.cancel();
            }
        });
    }
}
