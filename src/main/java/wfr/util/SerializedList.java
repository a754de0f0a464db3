/*
 * Keeps a list of objects on disk under one folder: each position is a subfolder named by its
 * five-digit index, holding one file named by the element's GUID that contains the Java-serialized
 * element. add writes at the end, while insert and remove rename later subfolders to shift their
 * indexes. get deserializes on demand and caches the last element read with its index; every add
 * and remove clears that cache. Elements must implement GUIDInterface, since add and indexOf cast
 * to it.
 */
package wfr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class SerializedList<E> implements List<E>, Serializable {

	private static final long serialVersionUID = 24543054048325854L;

	private E lastObject;

	/**
	 * Index of the element held in lastObject; -1 means nothing is cached. It is reset on each
	 * change because positions shift.
	 */
	private int lastIndex = -1;

	private File folder;

	public boolean add(Object o) {
		addFile(o, size());
		return true;
	}

	public boolean addAll(Collection<? extends E> c) {
		return false;
	}

	/**
	 * Subfolders are renamed from the last one down to index, so no rename lands on a name still
	 * in use. For example, inserting at 1 into 00000..00002 renames 00002 to 00003, then 00001 to
	 * 00002, and then writes the new 00001.
	 */
	public void add(int index, Object o) {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (int i = files.length - 1; i >= index; i--) {
			File newFile = new File(files[i].getParent() + File.separatorChar + formatIndex(Integer.parseInt(files[i].getName()) + 1));
			files[i].renameTo(newFile);
		}
		addFile(o, index);
	}

	public boolean addAll(int index, Collection<? extends E> c) {
		return false;
	}

	public void clear() {
		for (int i = size() - 1; i >= 0; i--)
			remove(i);
	}

	public boolean contains(Object o) {
		return indexOf(o) != -1;
	}

	public boolean containsAll(Collection<?> c) {
		return false;
	}

	public E get(int i) {
		return getFile(i);
	}

	/**
	 * Matches by comparing o's GUID with the file name inside each position's subfolder, not by
	 * equals.
	 */
	public int indexOf(Object o) {
		int count = size();
		for (int i = 0; i < count; i++)
			if (getIndexFile(i).getName().equals(((GUIDInterface) o).getGUID()))
				return i;
		return -1;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public Iterator<E> iterator() {
		return null;
	}

	public int lastIndexOf(Object o) {
		return -1;
	}

	public ListIterator<E> listIterator() {
		return null;
	}

	public ListIterator<E> listIterator(int index) {
		return null;
	}

	public boolean remove(Object o) {
		return remove(indexOf(o)) != null;
	}

	public E remove(int index) {
		if (index >= 0 && removeFile(index)) {
			lastIndex = -1;
			File[] files = folder.listFiles();
			Arrays.sort(files);
			// Files are listed after the deletion, so files[index] is the former index+1, and each
			// one from there on is renamed down by one.
			if (index < size())
				for (int i = index; i < files.length; i++) {
					File newFile = new File(files[i].getParent() + File.separatorChar + formatIndex(Integer.parseInt(files[i].getName()) - 1));
					files[i].renameTo(newFile);
				}
		}
		return null;
	}

	public boolean removeAll(Collection<?> c) {
		return false;
	}

	public boolean retainAll(Collection<?> c) {
		return false;
	}

	public E set(int index, Object o) {
		return null;
	}

	/**
	 * Counts every entry in the folder, so any extra file placed there also counts as an element.
	 */
	public int size() {
		if (folder.list() != null)
			return folder.list().length;
		else
			return 0;
	}

	public List<E> subList(int fromIndex, int toIndex) {
		return null;
	}

	public Object[] toArray() {
		return null;
	}

	public <T> T[] toArray(T[] a) {
		return null;
	}

	public SerializedList(File folder) {
		this.folder = folder;
		if (!folder.exists())
			folder.mkdirs();
	}

	private File getIndexFolder(int i) {
		return new File(folder.getAbsolutePath() + File.separatorChar + formatIndex(i));
	}

	private File getIndexFile(int index) {
		File[] files = getIndexFolder(index).listFiles();
		if (files.length > 0)
			return files[0];
		else
			return null;
	}

	/**
	 * For example, 7 becomes 00007, so a name sort matches numeric order for indexes below 100000.
	 */
	private static String formatIndex(int index) {
		DecimalFormat df = new DecimalFormat();
		df.setGroupingSize(0);
		df.setMinimumIntegerDigits(5);
		return df.format(index);
	}

	private void addFile(Object o, int i) {
		lastIndex = -1;
		try {
			File indexFolder = getIndexFolder(i);
			if (!indexFolder.exists())
				indexFolder.mkdirs();
			// An existing file with the same GUID at this position is overwritten.
			File file = new File(indexFolder.getAbsolutePath() + File.separatorChar + ((GUIDInterface) o).getGUID());
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(fos);
				oos.writeObject(o);
			} finally {
				if (oos != null)
					oos.close();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	private boolean removeFile(int index) {
		lastIndex = -1;
		File file = getIndexFile(index);
		if (file != null)
			file.delete();
		File folder = getIndexFolder(index);
		if (folder != null) {
			folder.delete();
			return true;
		} else
			return false;
	}

	@SuppressWarnings("unchecked")
	private E getFile(int index) {
		// A repeat read of the same index returns the cached object without touching the disk.
		if (index == lastIndex)
			return lastObject;
		lastIndex = index;
		FileInputStream fis = null;
		Object obj = null;
		try {
			File file = getIndexFile(index);
			if (file != null) {
				fis = new FileInputStream(file);
				ObjectInputStream ois = null;
				try {
					ois = new ObjectInputStream(fis);
					obj = ois.readObject();
				} finally {
					if (ois != null)
						ois.close();
					if (fis != null)
						fis.close();
				}
				lastObject = (E) obj;
				return (E) obj;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		// lastIndex is already set, so a missing file or a failed read stays cached as null for
		// this index until the next add or remove.
		lastObject = null;
		return null;
	}
}
