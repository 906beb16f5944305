/*
 * Checks the card stack against a real address book, and the ease animation on its own, with no
 * display: rolling by whole or part sectors moves the book's current contact, and each animation
 * runs from 0 to its limit.
 */
package quanolia;

import static org.junit.Assert.*;

import org.junit.Test;

// The card stack's rolling and the animations that roll it.
public class WheelTest {
	@Test
	public void rollingAcrossASectorMovesTheBookOneContactEachWay() {
		AddressBook book = AddressBookTest.book("A", "B", "C");
		Contact start = book.getCurrent();
		VisualCardStack cards = new VisualCardStack(book.getCount(), book);
		// A full turn's input is one sector of the stack.
		cards.roll(cards.fullTurn());
		assertSame(start.next, book.getCurrent());
		cards.roll(-cards.fullTurn());
		assertSame(start, book.getCurrent());
		// One roll of three sectors back still moves the book only one contact, from the start to
		// its previous.
		cards.roll(-3 * cards.fullTurn());
		assertSame(start.previous, book.getCurrent());
	}
	
	@Test
	public void nearestRestingAngleLeadsToTheClosestSectorBoundary() {
		AddressBook book = AddressBookTest.book("A", "B", "C", "D");
		Contact start = book.getCurrent();
		VisualCardStack cards = new VisualCardStack(book.getCount(), book);
		// 0.4 of a sector is nearer its start, so the resting roll undoes it; 0.6 from that
		// boundary is nearer the next, so rolling there and a little past reaches the next
		// contact.
		cards.roll(cards.fullTurn() * 0.4f);
		cards.roll(cards.nearestRestingAngle());
		assertSame(start, book.getCurrent());
		assertEquals(0, cards.nearestRestingAngle(), 1e-3f);
		cards.roll(cards.fullTurn() * 0.6f);
		cards.roll(cards.nearestRestingAngle() + 0.01f);
		assertSame(start.next, book.getCurrent());
	}
	
	@Test
	public void everyAnimationEndsAtItsLimit() {
		EaseAnimation plain = new EaseAnimation(100, 50);
		EaseAnimation tooSlow = new EaseAnimation(0, 50);
		EaseAnimation piecewise = new EaseAnimation(-100, 50);
		assertTrue(plain.getTime() < EaseAnimation.maxTime);
		assertEquals(EaseAnimation.maxTime, tooSlow.getTime(), 0);
		assertTrue(piecewise.getTime() > plain.getTime());
		for(EaseAnimation animation : new EaseAnimation[] {plain, tooSlow, piecewise}) {
			assertEquals(0, animation.apply(0), 1e-3f);
			assertEquals(animation.limit(), animation.apply(animation.getTime()), 1e-2f);
		}
		// The wrong-way start first moves against the distance.
		assertTrue(piecewise.apply(piecewise.transition / 2) < 0);
	}
}
