/*
 * Masks words from a comma-separated dictionary file by replacing every matched character with
 * '*'. The singleton's constructor reads words_mask.txt from the app's cache directory and builds
 * a character trie of nested HashMaps. If the file is missing or reading fails, the trie stays
 * null and mask returns its input unchanged. replaceWords scans the text left to right, asking
 * matchLength at each index for the longest dictionary word that starts there.
 */
package quatetia.internal;

import java.io.File;
import java.util.HashMap;

public class WordMasker {
    private static WordMasker instance;
    //default dictionary file name : words_mask.txt
    private HashMap trie;

    public static WordMasker getInstance(){
        if(instance == null){
            instance = new WordMasker();
        }

        return instance;
    }

    private WordMasker(){
        try {
            String filePath = AppContext.getAppContext().getCacheDir().getAbsolutePath()+File.separator+"words_mask.txt";
            byte[] fileData = FileUtil.readBytes(filePath);

            if(fileData == null){
                Logger.log("No word masking json file");
                return;
            }

            // Decoded with the platform default charset.
            String fileStr = new String(fileData);
            // Words are split on commas only, with no trimming, so "a, b" stores " b" with a
            // leading space. An empty piece, as from ",,", adds nothing to the trie.
            String[] words = fileStr.split(",");
            buildTrie(words);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String mask(String s){
        if(trie == null) return s;
        else return replaceWords(s);
    }

    // 构建Trie树
    public void buildTrie(String[] words) {
        trie = new HashMap(words.length);
        // 遍历每个词汇
        for (String word : words) {
            // 逐个字符插入到Trie树中
            HashMap next = trie;
            for (int i = 0; i < word.length(); i++) {
                char w = word.charAt(i);
                // 如果当前字符已经存在于Trie树中
                if (next.containsKey(w)) {
                    // 移动到下一个节点
                    next = (HashMap) next.get(w);
                } else {
                    // 创建新的节点
                    HashMap newNode = new HashMap();
                    // Character keys and the String key "IsEnd" share one map without colliding,
                    // because each char is boxed as a Character.
                    newNode.put("IsEnd", 0);
                    next.put(w, newNode);
                    next = newNode;
                }
                // 如果已经到达词汇的末尾
                if (i == word.length() - 1) {
                    //标记当前节点为结束节点
                    next.put("IsEnd", 1);
                }
            }
        }
    }

    // 判断是否匹配词汇
    private int matchLength(String s, int startIndex) {
        int length = 0;
        int matchedLength = 0;
        boolean isMatched = false;

        HashMap currentNode = trie;
        for (int i = startIndex; i < s.length(); i++) {
            // 如果当前字符在Trie树中不存在，则停止匹配
            HashMap node = (HashMap) currentNode.get(s.charAt(i));
            if (node == null) {
                break;
            }

            int isEnd = (int) node.get("IsEnd");
            length++;
            // The match runs to the last word end on the walk: with "ab" and "abcd", "abc" masks 2.
            if (isEnd == 1) {
                isMatched = true;
                matchedLength = length;
            }
            currentNode = node;
        }

        // A walk that passes no word end yields 0, so a bare prefix such as "abc" of the word
        // "abcd" masks nothing.
        return isMatched ? matchedLength : 0;
    }

    // 替换字符串中的词汇为星号
    public String replaceWords(String s) {
        StringBuilder result = new StringBuilder(s);
        int i = 0;
        while (i < s.length()) {
            int matchLength = matchLength(s, i);
            if (matchLength > 0) {
                // 替换匹配到的词汇为星号
                for (int j = 0; j < matchLength; j++) {
                    result.setCharAt(i + j, '*');
                }
                // Matches never overlap: with the words "ab" and "bc", "abc" becomes "**c",
                // because scanning resumes at the 'c'.
                i += matchLength;
            } else {
                i++;
            }
        }
        return result.toString();
    }
}
