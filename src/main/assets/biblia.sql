-- Bible database, run once by DatabaseHelper.onCreate. Statements end with ";".
-- Book names and chapter counts follow the 73 books of the Catholic canon. Verse, commentary and
-- reference texts are short sample sentences written for this project, not a translation.

CREATE TABLE libros (_id INTEGER PRIMARY KEY, nombre TEXT NOT NULL, capitulos INTEGER NOT NULL, numero INTEGER NOT NULL);
CREATE TABLE capitulos (_id INTEGER PRIMARY KEY AUTOINCREMENT, libro INTEGER NOT NULL, capitulo INTEGER NOT NULL);
CREATE TABLE versiculos (_id INTEGER PRIMARY KEY AUTOINCREMENT, libro INTEGER NOT NULL, capitulo INTEGER NOT NULL,
  numero INTEGER NOT NULL, texto TEXT NOT NULL, mark TEXT NOT NULL DEFAULT '0', bis TEXT NOT NULL DEFAULT '0',
  notas TEXT, date TEXT);
CREATE TABLE favoritos (verso INTEGER PRIMARY KEY);
CREATE TABLE comentarios (libro INTEGER NOT NULL, capitulo INTEGER NOT NULL, numero INTEGER NOT NULL, texto TEXT NOT NULL);
CREATE TABLE referencias (libro INTEGER NOT NULL, capitulo INTEGER NOT NULL, numero INTEGER NOT NULL, texto TEXT NOT NULL);
CREATE INDEX versiculos_cap ON versiculos (libro, capitulo, numero);

INSERT INTO libros (_id, nombre, capitulos, numero) VALUES
 (1, 'Gênesis', 50, 1), (2, 'Êxodo', 40, 2), (3, 'Levítico', 27, 3), (4, 'Números', 36, 4),
 (5, 'Deuteronômio', 34, 5), (6, 'Josué', 24, 6), (7, 'Juízes', 21, 7), (8, 'Rute', 4, 8),
 (9, '1 Samuel', 31, 9), (10, '2 Samuel', 24, 10), (11, '1 Reis', 22, 11), (12, '2 Reis', 25, 12),
 (13, '1 Crônicas', 29, 13), (14, '2 Crônicas', 36, 14), (15, 'Esdras', 10, 15), (16, 'Neemias', 13, 16),
 (17, 'Tobias', 14, 17), (18, 'Judite', 16, 18), (19, 'Ester', 10, 19), (20, '1 Macabeus', 16, 20),
 (21, '2 Macabeus', 15, 21), (22, 'Jó', 42, 22), (23, 'Salmos', 150, 23), (24, 'Provérbios', 31, 24),
 (25, 'Eclesiastes', 12, 25), (26, 'Cântico dos Cânticos', 8, 26), (27, 'Sabedoria', 19, 27),
 (28, 'Eclesiástico', 51, 28), (29, 'Isaías', 66, 29), (30, 'Jeremias', 52, 30), (31, 'Lamentações', 5, 31),
 (32, 'Baruc', 6, 32), (33, 'Ezequiel', 48, 33), (34, 'Daniel', 14, 34), (35, 'Oséias', 14, 35),
 (36, 'Joel', 4, 36), (37, 'Amós', 9, 37), (38, 'Abdias', 1, 38), (39, 'Jonas', 4, 39), (40, 'Miquéias', 7, 40),
 (41, 'Naum', 3, 41), (42, 'Habacuc', 3, 42), (43, 'Sofonias', 3, 43), (44, 'Ageu', 2, 44),
 (45, 'Zacarias', 14, 45), (46, 'Malaquias', 3, 46),
 (47, 'Mateus', 28, 47), (48, 'Marcos', 16, 48), (49, 'Lucas', 24, 49), (50, 'João', 21, 50),
 (51, 'Atos dos Apóstolos', 28, 51), (52, 'Romanos', 16, 52), (53, '1 Coríntios', 16, 53),
 (54, '2 Coríntios', 13, 54), (55, 'Gálatas', 6, 55), (56, 'Efésios', 6, 56), (57, 'Filipenses', 4, 57),
 (58, 'Colossenses', 4, 58), (59, '1 Tessalonicenses', 5, 59), (60, '2 Tessalonicenses', 3, 60),
 (61, '1 Timóteo', 6, 61), (62, '2 Timóteo', 4, 62), (63, 'Tito', 3, 63), (64, 'Filêmon', 1, 64),
 (65, 'Hebreus', 13, 65), (66, 'Tiago', 5, 66), (67, '1 Pedro', 5, 67), (68, '2 Pedro', 3, 68),
 (69, '1 João', 5, 69), (70, '2 João', 1, 70), (71, '3 João', 1, 71), (72, 'Judas', 1, 72),
 (73, 'Apocalipse', 22, 73);

-- One row per chapter of every book, counted from the books' chapter totals.
INSERT INTO capitulos (libro, capitulo)
 WITH RECURSIVE c(libro, capitulo) AS (
  SELECT _id, 1 FROM libros
  UNION ALL
  SELECT c.libro, c.capitulo + 1 FROM c JOIN libros ON libros._id = c.libro WHERE c.capitulo < libros.capitulos)
 SELECT libro, capitulo FROM c ORDER BY libro, capitulo;

INSERT INTO versiculos (libro, capitulo, numero, texto, bis) VALUES
 (1, 1, 1, 'Exemplo: no começo de tudo, o céu e a terra recebem forma.', '0'),
 (1, 1, 2, 'Exemplo: a terra ainda estava vazia e as águas cobriam tudo.', '0'),
 (1, 1, 3, 'Exemplo: uma palavra é dita e a luz aparece.', '0'),
 (1, 1, 4, 'Exemplo: a luz é separada da escuridão, e chega o primeiro dia.', '0'),
 (1, 2, 1, 'Exemplo: a obra fica completa e chega o tempo do descanso.', '0'),
 (1, 2, 2, 'Exemplo: o sétimo dia é posto à parte como dia santo.', '0'),
 (1, 2, 3, 'Exemplo: esta é a história do céu e da terra.', '1'),
 (1, 3, 1, 'Exemplo: no jardim, uma voz astuta começa a conversar.', '0'),
 (1, 3, 2, 'Exemplo: a mulher responde lembrando a ordem recebida.', '0'),
 (1, 3, 3, 'Exemplo: o casal percebe o que fez e procura se esconder.', '0'),
 (23, 23, 1, 'Exemplo: quem é guiado com cuidado não sente falta de nada.', '0'),
 (23, 23, 2, 'Exemplo: o descanso vem junto de águas tranquilas.', '0'),
 (46, 3, 1, 'Exemplo: um mensageiro vai adiante para preparar o caminho.', '0'),
 (46, 3, 2, 'Exemplo: quem resistirá no dia da sua chegada?', '0'),
 (46, 3, 3, 'Exemplo: os corações de pais e filhos voltarão a se encontrar.', '0'),
 (47, 1, 1, 'Exemplo: aqui começa a lista das gerações de uma família.', '0'),
 (47, 1, 2, 'Exemplo: de pai para filho, os nomes seguem um a um.', '0'),
 (47, 1, 3, 'Exemplo: a criança que vai nascer receberá um nome escolhido.', '0'),
 (50, 3, 1, 'Exemplo: um mestre vem à noite para fazer perguntas.', '0'),
 (50, 3, 2, 'Exemplo: o amor dado ao mundo é maior do que se imagina.', '0'),
 (73, 22, 1, 'Exemplo: um rio claro corre no meio da cidade.', '0'),
 (73, 22, 2, 'Exemplo: as folhas da árvore trazem cura para os povos.', '0'),
 (73, 22, 3, 'Exemplo: a graça fique com todos. Amém.', '1');

INSERT INTO comentarios (libro, capitulo, numero, texto) VALUES
 (1, 1, 1, 'Comentário de exemplo: o livro abre com a <b>criação</b>.'),
 (1, 1, 3, 'Comentário de exemplo: a luz é a primeira obra contada.'),
 (46, 3, 1, 'Comentário de exemplo: o mensageiro anuncia quem vem depois.'),
 (50, 3, 2, 'Comentário de exemplo: um resumo de toda a mensagem.');

INSERT INTO referencias (libro, capitulo, numero, texto) VALUES
 (1, 1, 1, 'Jo 1,1'),
 (46, 3, 1, 'Mt 11,10'),
 (47, 1, 1, 'Lc 3,23');
