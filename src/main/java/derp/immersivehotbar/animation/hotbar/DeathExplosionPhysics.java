/*
 * Computes where each thrown hotbar piece is at a given time. launch() picks a random velocity,
 * gravity and spin, Piece gives free ballistic flight, sample() can add bouncing on the bottom
 * edge and reflection off the sides, and returnPose() eases a piece home. Positions are pixels
 * from the screen's bottom centre with y growing downward, so a negative velocityY moves up and a
 * positive gravity pulls down.
 */
package derp.immersivehotbar.animation.hotbar;

import java.util.Random;

/// Ballistic motion for the hotbar pieces thrown by the death explosion.
public final class DeathExplosionPhysics {
    /**
     * 0.8 s; the last hotbar slot starts 0.112 s late and needs 0.65 s more, finishing at 0.762 s.
     */
    public static final long RETURN_DURATION_NANOS = 800_000_000L;

    private DeathExplosionPhysics() {
    }

    public record Piece(float originX, float originY, float velocityX, float velocityY, float gravity, float spin) {
        public float x(double seconds) {
            return originX + velocityX * (float) seconds;
        }

        public float y(double seconds) {
            return originY + velocityY * (float) seconds + 0.5F * gravity * (float) (seconds * seconds);
        }

        public float angle(double seconds) {
            return spin * (float) seconds;
        }
    }

    public record Pose(float x, float y, float angle) {
    }

    /// When settling, pieces bounce with damping on the bottom edge and
    /// reflect off the screen sides so debris stays visible.
    public static Pose sample(Piece piece, double seconds, boolean settle, float radius, int screenWidth) {
        double remaining = Math.max(0.0, seconds);
        if (!settle) return new Pose(piece.x(remaining), piece.y(remaining), piece.angle(remaining));
        double x = piece.originX(), y = piece.originY(), vx = piece.velocityX(), vy = piece.velocityY(), spin = piece.spin(), angle = 0;
        for (int bounce = 0; bounce < 8; bounce++) {
            // Solves 0.5·g·t² + vy·t + (y + radius) = 0 for the positive root: the time at which
            // the piece's centre reaches -radius.
            double impact = (-vy + Math.sqrt(vy * vy + 2.0F * piece.gravity() * (-radius - y))) / piece.gravity();
            if (remaining < impact) {
                x += vx * remaining;
                y += vy * remaining + 0.5 * piece.gravity() * remaining * remaining;
                angle += spin * remaining;
                break;
            }
            x += vx * impact;
            angle += spin * impact;
            y = -radius;
            // Each bounce reverses the vertical speed at impact with 0.32 restitution and damps
            // sideways speed and spin.
            vy = -(vy + piece.gravity() * impact) * 0.32;
            vx *= 0.62;
            spin *= 0.45;
            remaining -= impact;
            // Once settled, the leftover time is dropped, so the piece stays where it landed.
            if (Math.abs(vy) < 14.0 || bounce == 7) break;
        }
        // Folds x into [-bound, bound] with a triangle wave, as if bouncing off the walls; e.g.
        // bound 100 and x 130 give wrapped 230 and x 70.
        double bound = Math.max(1.0, screenWidth / 2.0 - radius), period = 4.0 * bound;
        double wrapped = ((x + bound) % period + period) % period;
        x = wrapped <= 2.0 * bound ? wrapped - bound : 3.0 * bound - wrapped;
        return new Pose((float) x, (float) y, (float) angle);
    }

    /// Eases a piece from its current pose back to its origin along an arc, staggered by slot.
    public static Pose returnPose(Pose from, float targetX, float targetY, double seconds, int slot) {
        // Each hotbar slot starts 14 ms after the one before it, then takes 0.65 s.
        double t = Math.clamp((seconds - (slot % 9) * 0.014) / 0.65, 0.0, 1.0);
        // Smootherstep 6t⁵ − 15t⁴ + 10t³, which starts and ends with zero speed.
        float ease = (float) (t * t * t * (t * (t * 6.0 - 15.0) + 10.0));
        // Normalises the angle to (-π, π], so the piece unwinds by the shortest turn rather than
        // all the spins it gathered.
        float angle = (float) Math.atan2(Math.sin(from.angle()), Math.cos(from.angle()));
        // Lifts the path up to 28 px above the straight line, highest at ease 0.5.
        return new Pose(from.x() + (targetX - from.x()) * ease,
                from.y() + (targetY - from.y()) * ease - (float) Math.sin(Math.PI * ease) * 28.0F,
                angle * (1.0F - ease));
    }

    public static Piece launch(float originX, float originY, Random random) {
        // The middle slot has origin 0, so it gets a random side.
        float dir = Math.signum(originX);
        if (dir == 0.0F) dir = random.nextBoolean() ? 1.0F : -1.0F;
        // Pieces fly outward at 45–165 px/s plus 0.45 of their offset, rise at 180–340 px/s under
        // 430–610 px/s² of gravity, and spin at 3–12 rad/s either way.
        return new Piece(originX, originY,
                dir * (45.0F + random.nextFloat() * 120.0F) + originX * 0.45F,
                -180.0F - random.nextFloat() * 160.0F,
                430.0F + random.nextFloat() * 180.0F,
                (random.nextBoolean() ? 1 : -1) * (3.0F + random.nextFloat() * 9.0F));
    }
}
