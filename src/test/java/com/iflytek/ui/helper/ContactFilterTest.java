/*
 * Plain JUnit checks, without Robolectric, of contact sorting and of ContactFilter.match. The
 * contact() helper fills pinyin fields with PinYinUtil, as the contacts screens do.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.PinYinUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The search and sort rules of the contacts screens: pinyin in either case, initials, numbers; '#' names first. */
public class ContactFilterTest {

	private static ContactInfo contact(String name, String number) {
		ContactInfo info = new ContactInfo();
		info.mName = name;
		info.addUserNumber(number);
		// Fills the pinyin fields that sorting and matching read. A contact without them would
		// have nothing to compare.
		PinYinUtil.initPinYin(name, info);
		return info;
	}

	private static List<String> names(List<?> contacts) {
		List<String> names = new ArrayList<>();
		for (Object o : contacts) {
			names.add(((ContactInfo) o).mName);
		}
		return names;
	}

	@Test
	public void matchesPinyinInitialsAndNumbersAndSortsByPinyin() {
		List<ContactInfo> contacts = new ArrayList<>(Arrays.asList(contact("张三", "13800000001"),
				contact("李四", "13800000002"), contact("3号店", "01012345678")));
		Collections.sort(contacts);
		assertEquals(Arrays.asList("3号店", "李四", "张三"), names(contacts));
		// A name that starts with a digit gets an empty pinyin prefix and sorts ahead of the
		// lettered names.
		assertEquals("", contacts.get(0).mNamePinYinPrefix);
		assertEquals("L", contacts.get(1).mNamePinYinPrefix);
		assertEquals(Arrays.asList("张三"), names(ContactFilter.match(contacts, "zhangs")));
		// The query is trimmed and matched regardless of case, so " LS " finds the name through
		// its initials.
		assertEquals(Arrays.asList("李四"), names(ContactFilter.match(contacts, " LS ")));
		// A number matches on a part of the digits, here the first four.
		assertEquals(Arrays.asList("3号店"), names(ContactFilter.match(contacts, "0101")));
		// An empty query returns every contact.
		assertEquals(3, ContactFilter.match(contacts, "").size());
	}

	@Test
	public void contactsWithoutNamesSortFirstInTheirOrder() {
		List<ContactInfo> contacts = new ArrayList<>(Arrays.asList(contact("李四", "13800000002"),
				contact(null, "13800000003"), contact(null, "13800000004")));
		Collections.sort(contacts);
		List<Object> numbers = new ArrayList<>();
		for (ContactInfo contact : contacts) {
			numbers.add(contact.getUserNumbers().get(0));
		}
		// The two contacts with null names sort first and keep their input order, since
		// Collections.sort is stable.
		assertEquals(Arrays.asList("13800000003", "13800000004", "13800000002"), numbers);
	}
}
